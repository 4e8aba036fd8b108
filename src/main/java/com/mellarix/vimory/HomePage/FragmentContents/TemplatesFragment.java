/*
 * Fills a recycler with templates and reacts to their selection. The first onCreateView in a
 * process orders every template once into a static list. After that, each view creation reloads
 * the not-new and favorite id lists, then fills the adapter with the templates of the current
 * category, refilling it on every category change. Favorite, used and not-new ids persist as
 * serialized integer lists in app-private files, read and written by the helpers at the end. A
 * locked template opens the store; any other has its id passed to
 * HomeActivity.onWantToCreateMemory.
 */
package com.mellarix.vimory.HomePage.FragmentContents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter.TemplatesRecyclerAdapter;
import com.mellarix.vimory.HomePage.HomeActivity;
import com.mellarix.vimory.Store.StoreActivity;
import com.mellarix.vimory.Template.Template;
import com.mellarix.vimory.Template.TemplateCategory;
import com.mellarix.vimory.Template.TemplateData;
import com.mellarix.vimory.Utils.SharedPrefs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TemplatesFragment extends BaseFragment implements TemplatesRecyclerAdapter.Listener{
    private static final String TAG = "TemplatesFragment";

    /**
     * Static, so it is built once per process and shared by every instance of this fragment; it is
     * rebuilt only while null.
     */
    private static List<Template> finalTemplates;

    /**
     * Names of private app files, each holding one serialized ArrayList of template ids.
     */
    private static String FILE_NAME = "template_nfo_";
    private static String NOT_NEW_FILE_NAME = FILE_NAME + "not_new_templates";
    private static String FAV_FILE_NAME = FILE_NAME + "fav_templates";
    private static String USED_FILE_NAME = FILE_NAME + "used_templates";
    private final int INVALID_VERSION_CODE = -1;
    private final String VERSION_CODE_SHARED_PREFS_KEY = "app_version_code_for_template";
    private final String SHARED_PREFS_NAME = "template_prefs";

    private TemplatesRecyclerAdapter recyclerAdapter;

    public void set(Context context) {
        Log.e(TAG, "set: call recyclerview abapter" );
        recyclerAdapter = new TemplatesRecyclerAdapter(context, this);
        recyclerAdapter.setListener(this);
        setType(0);

        setRecyclerAdapter(recyclerAdapter);
    }

    /**
     * Loaded in onCreateView. isNew and isFav read them, and setFav edits favTemplateIdList in
     * place before saving it.
     */
    private List<Integer> notNewTemplateIdList, favTemplateIdList;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        if(finalTemplates == null){
            finalTemplates = new ArrayList<>();
            makeFinalTemplateList();
        }

            // Both lists must be loaded before loadNewTemplates, because the NEW category filters
            // through isNew.
            setNotNewTemplateIdList();
            setFavTemplateIdList();
        loadNewTemplates(getCurrentCategoryId());

        return  mainView;
    }


    /**
     * Order: templates with a start time whose end has not passed, grouped by start time, then
     * undated ones, then expired ones. Each group lists never-used templates before used ones.
     */
    private void makeFinalTemplateList(){
        List<Template> allTemplates = TemplateData.getTemplateList();

        List<Template> expiringTemplates = new ArrayList<>();
        List<Template> noStartDateTemplates = new ArrayList<>();
        List<Template> expiredTemplates = new ArrayList<>();
        long currentTime = System.currentTimeMillis();

        for(int i=0; i<allTemplates.size(); i++){
            Template template = allTemplates.get(i);
            // A start time of zero means undated whatever the end time is. Otherwise, an end time
            // before now means expired.
            if(template.startTimeMillis == 0){
                noStartDateTemplates.add(template);
            } else if(template.endTimeMillis < currentTime ){
                expiredTemplates.add(template);
            } else {
                expiringTemplates.add(template);
            }
        }
        allTemplates.clear();

        // Sorts by how far the start time is from now, in either direction, nearest first. With
        // now at 1000, starts of 1300 and 900 give distances 300 and 100, so the 900 template
        // comes first.
        Collections.sort(expiringTemplates, new Comparator<Template>() {
            @Override public int compare(Template template, Template template2) {
                //starting date of template 1 nearer to now than template 2 comes first
                return Long.compare(Math.abs(currentTime - template.startTimeMillis), Math.abs(currentTime - template2.startTimeMillis));

            }
        });
        // The comparator arguments are swapped, so expired templates run from the start farthest
        // from now to the nearest.
        Collections.sort(expiredTemplates, new Comparator<Template>() {
            @Override public int compare(Template template, Template template2) {
                //starting date of template 1 farther from now than template 2 comes first
                return Long.compare(Math.abs(currentTime - template2.startTimeMillis), Math.abs(currentTime - template.startTimeMillis));

            }
        });



        // Used ids are read once and passed down, so every group splits against the same list.
        List<Integer> usedTemplateIdList = getIntegerListFromFile(USED_FILE_NAME);
        addTemplatesToFinalTemplateListByMakingGroup(expiringTemplates, 0, usedTemplateIdList);
        addTemplateGroupToFinalTemplateList(noStartDateTemplates, usedTemplateIdList);
        addTemplatesToFinalTemplateListByMakingGroup(expiredTemplates, 0, usedTemplateIdList);
    }
    /**
     * Recursively cuts the sorted list, from index start on, into runs of equal startTimeMillis
     * and adds each run in order; recursion depth equals the number of runs.
     */
    private void addTemplatesToFinalTemplateListByMakingGroup(List<Template> templateList, int start, List<Integer> usedTemplateIdList){
        if(templateList.size() <= 0 || start >= templateList.size())
            return;
        //make group of templates of same start time

        long startTime = templateList.get(start).startTimeMillis;
        // Only adjacent equal start times join a run.
        int end = start;
        for(int i=end+1; i<templateList.size(); i++){
            if(templateList.get(i).startTimeMillis == startTime){
                end = i;
            } else {
                break;
            }
        }

        // end becomes exclusive. For start times 5, 5, 7 from index 0, end reaches 1 and then
        // becomes 2, so the run is [0,2) and the next call starts at 2.
        end++;

        List<Template> tempList = templateList.subList(start, end);
        addTemplateGroupToFinalTemplateList(tempList, usedTemplateIdList);
        addTemplatesToFinalTemplateListByMakingGroup(templateList, end, usedTemplateIdList);
    }

    /**
     * Within one group, never-used templates come first and used ones last, each part in random
     * order.
     */
    private void addTemplateGroupToFinalTemplateList(List<Template> templates, List<Integer> usedTemplateIdList){
        List<Template> neverUsedTemplates =  new ArrayList<>();
        List<Template> usedTemplates = new ArrayList<>();

        for(int i=0; i<templates.size(); i++){
            Template temp = templates.get(i);

            if(isValuePresentInList(usedTemplateIdList, temp.id))
                usedTemplates.add(temp);
            else
                neverUsedTemplates.add(temp);
        }

        Collections.shuffle(neverUsedTemplates);
        finalTemplates.addAll(neverUsedTemplates);
        Collections.shuffle(usedTemplates);
        finalTemplates.addAll(usedTemplates);
    }

    /**
     * An id already present keeps its original position in the file.
     */
    public void saveUsedTemplateId(int id){
        List<Integer> usedTemplateIdList = getIntegerListFromFile(USED_FILE_NAME);
        addValueIntoList(usedTemplateIdList, id);
        saveIntegerListToFile(usedTemplateIdList, USED_FILE_NAME);
    }


    /**
     * When the stored version code differs, the not-new list is rebuilt. Templates flagged new
     * that are left out of it then show as new. The current code is stored before the comparison,
     * so later runs with the same code skip the rebuild.
     */
    private void setNotNewTemplateIdList() {
        SharedPrefs prefs = new SharedPrefs(getContext(), SHARED_PREFS_NAME);
        int lastVersionCode = prefs.getInt(VERSION_CODE_SHARED_PREFS_KEY, INVALID_VERSION_CODE);
        //current app version code
        prefs.putInt(VERSION_CODE_SHARED_PREFS_KEY, 50070);

        if(50070 != lastVersionCode) {

            // No stored code means this is the first run.
            boolean isFirstTime = true;
            if (lastVersionCode != INVALID_VERSION_CODE)
                isFirstTime = false;

            List<Template> allTemplates = TemplateData.getTemplateList();

            List<Integer> oldNotNewIds = getIntegerListFromFile(NOT_NEW_FILE_NAME);
            List<Integer> usedIds = getIntegerListFromFile(USED_FILE_NAME);

            List<Integer> newNotNewIds = new ArrayList<>();

            for (int i = 0; i < allTemplates.size(); i++) {
                Template template = allTemplates.get(i);
                if (template.isNew) {
                    //if first time, save all new. if not first time, save only which were previously saved or used
                    if(isFirstTime || oldNotNewIds.contains(template.id) || usedIds.contains(template.id)) {
                        newNotNewIds.add(template.id);
                    }
                }
            }
            saveIntegerListToFile(newNotNewIds, NOT_NEW_FILE_NAME);
        }

        // Reloaded from the file whether or not it was rebuilt above.
        notNewTemplateIdList = getIntegerListFromFile(NOT_NEW_FILE_NAME);
    }

    private void setFavTemplateIdList() {
        favTemplateIdList = getIntegerListFromFile(FAV_FILE_NAME);
    }


    /**
     * Nothing happens for an unlocked template when the host is not a HomeActivity.
     */
    @Override public void onTemplateSelected(Template template) {


        if(isLocked(template)){
            Intent intent = new Intent(getContext(), StoreActivity.class);
            getContext().startActivity(intent);
        } else {
            FragmentActivity activity = getActivity();
            if(activity != null && activity instanceof HomeActivity) {
                HomeActivity homeActivity = (HomeActivity) activity;
                homeActivity.onWantToCreateMemory(template.id);
            }
        }
    }

    @Override protected void onCategorySelected(int previousCategoryId, int currentCategoryId) {
        loadNewTemplates(currentCategoryId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lock state depends on purchase status, which can change while the fragment is hidden, so
        // visible lock icons are refreshed.
        recyclerAdapter.setAllVisibleLockIcons();
    }

    private void loadNewTemplates(int categoryId) {
        // Can be called before set, so the adapter is created here from the host activity.
        if(recyclerAdapter == null)
            set(getActivity());
        recyclerAdapter.clear();
        RecyclerItemList templateItemList = recyclerAdapter.getItemList();
        int previousCount = templateItemList.size();
        // Old rows are reported removed before new ones are inserted, as two range changes.
        if(previousCount>0){
            templateItemList.clear();
            recyclerAdapter.notifyItemRangeRemoved(0, previousCount);
        }

        // newCount is read after addAdsToContentList, so it counts whatever that call adds.
        templateItemList.addAll(getTemplateList(categoryId));
        addAdsToContentList();

        int newCount = templateItemList.size();
        if(newCount > 0) {
            recyclerAdapter.notifyItemRangeInserted(0, newCount);
        }

        setNoContentFoundText(newCount, categoryId);
    }

    private List<Template> getTemplateList(int categoryId) {
        List<Template> newTemplateList =  new ArrayList<>();
        // Favorite and used ids are read fresh from their files and mapped in file order. The
        // result is then reversed, so the id added last shows first.
        if(categoryId == TemplateCategory.FAV.getId()) {
            List<Integer> favTemplateIdList = getIntegerListFromFile(FAV_FILE_NAME);
            newTemplateList = getTemplateListForIdList(finalTemplates, favTemplateIdList);

            Collections.reverse(newTemplateList);
        } else if(categoryId == TemplateCategory.USED.getId()) {
            List<Integer> usedTemplateIdList = getIntegerListFromFile(USED_FILE_NAME);
            newTemplateList = getTemplateListForIdList(finalTemplates, usedTemplateIdList);

            Collections.reverse(newTemplateList);
        } else {

            for (int i = 0; i < finalTemplates.size(); i++) {
                Template template = finalTemplates.get(i);
                // Category id -123 takes every template. NEW and PREMIUM filter finalTemplates and
                // keep its order.
                if (categoryId == -123 ||
                        (categoryId == TemplateCategory.NEW.getId() && isNew(template)) ||
                        (categoryId == TemplateCategory.PREMIUM.getId() && isPremium(template))) {
                    newTemplateList.add(template);
                }
            }
        }
        return newTemplateList;

    }

    //should be called after setNotNewTemplateIdList
    public boolean isNew(Template template){
        // Shown as new only if flagged new and absent from the not-new list; while that list is
        // null, the flag alone decides.
        return template.isNew && !isValuePresentInList(notNewTemplateIdList, template.id);
    }

    public boolean isFav(Template template){
        return isValuePresentInList(favTemplateIdList, template.id);
    }

    /**
     * Duplicates are skipped, and the whole favorites file is rewritten each time.
     */
    public void setFav(Template template, boolean favStatus){
        if(favStatus)
            addValueIntoList(favTemplateIdList, template.id);
        else
            removeValueFromList(favTemplateIdList, template.id);
        saveIntegerListToFile(favTemplateIdList, FAV_FILE_NAME);
    }

    public boolean isLocked(Template template){
        // show no lock icons if app is purchased
        if (template.isPaid && !StoreActivity.isAppPurchased(getContext()))
            return true;
        return false;
    }

    private boolean isPremium(Template template){
        return template.isPaid;
    }

    /**
     * Each id is found by a linear scan, and the id list's order is kept. Ids with no matching
     * template are dropped.
     */
    private static List<Template> getTemplateListForIdList(List<Template> allSectionThumb, List<Integer> idList){
        List<Template> finalSectionThumbList =  new ArrayList<>();
        for(int i=0; i<idList.size(); i++){
            int id = idList.get(i);
            for(int k=0; k<allSectionThumb.size(); k++){
                Template template = allSectionThumb.get(k);
                if(id == template.id) {
                    finalSectionThumbList.add(template);
                    break;
                }
            }
        }
        return finalSectionThumbList;
    }

    /**
     * A null list counts as empty here, and the add and remove helpers ignore it.
     */
    private boolean isValuePresentInList(List<Integer> list, Integer value){
        if(list==null || !list.contains(value))
            return false;
        return true;
    }
    private void addValueIntoList(List<Integer> list, Integer value){
        if(list==null)
            return;
        if(!list.contains(value))
            list.add(value);
    }

    private void removeValueFromList(List<Integer> list, Integer value){
        if(list==null)
            return;
        // remove(Object) with an Integer removes that value, not the element at that index.
        list.remove(value);
    }

    /**
     * Overwrites the file in app-private storage; a null list writes nothing.
     */
    private void saveIntegerListToFile(List<Integer> idList, String fileName) {

        if(idList == null) {
            return;
        }
        try {
            FileOutputStream fspeed = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream oosspeed = new ObjectOutputStream(fspeed);
            oosspeed.writeObject(idList);

            fspeed.close();
            oosspeed.close();
        } catch (Exception e) {
        }
    }

    /**
     * Never returns null: a missing or unreadable file yields a new empty list, so callers can add
     * to it directly.
     */
    private List<Integer> getIntegerListFromFile(String fileName) {
        List<Integer> idList;

        try {
            FileInputStream fspeed = getContext().openFileInput(fileName);
            ObjectInputStream oisspeed = new ObjectInputStream(fspeed);
            // Expects the object written by saveIntegerListToFile.
            idList = (ArrayList<Integer>) oisspeed.readObject();

            fspeed.close();
            oisspeed.close();
        } catch (Exception e) {
            e.printStackTrace();
            idList =  null;
        }
        if(idList == null) {
            idList = new ArrayList<>();
        }
        return idList;
    }

}
