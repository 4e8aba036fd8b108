/*
 * Holds, for the whole process, the choices made on the home screen before photo selection: the
 * template id, the memory category (FREE_STYLE until set) and the creation folder name. Photo
 * limits and user-facing messages are derived from these. A template with exactly one image sets
 * both limits to 1, and any other template needs at least 2 photos. Without a template the minimum
 * is 1, and in every case except a one-image template the maximum comes from the category.
 */
package com.mellarix.vimory.HomePage;

import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.Template.TemplateData;

public class SelectedMemoryCategoryInfo
{
    private static SelectedMemoryCategoryInfo instance;
    private String creationFolderName;
    /**
     * NO_TEMPLATE_ID means no template; every min/max and text method tests for this value.
     */
    private int templateId = TemplateData.NO_TEMPLATE_ID;
    private MemoryCategory memoryCategory = MemoryCategory.FREE_STYLE;

    /**
     * Creates the single instance lazily and takes the lock only while it is still null.
     */
    public static SelectedMemoryCategoryInfo getInstance()
    {
        if(instance == null)
        {
            synchronized (SelectedMemoryCategoryInfo.class)
            {
                if(instance == null)
                    instance = new SelectedMemoryCategoryInfo();
            }
        }
        return instance;
    }

    private SelectedMemoryCategoryInfo()
    {
    }

    public void setCreationFolderName(String creationFolderName)
    {
        this.creationFolderName = creationFolderName;
    }

    public String getCreationFolderName()
    {
        return creationFolderName;
    }

    public void setTemplateId(int templateId)
    {
        this.templateId = templateId;
    }

    public int getTemplateId()
    {
        return templateId;
    }

    public void setMemoryCategory(MemoryCategory memoryCategory)
    {
        this.memoryCategory = memoryCategory;
    }

    public MemoryCategory getMemoryCategory()
    {
        return memoryCategory;
    }

    public int getMinPhoto()
    {
        if (templateId == TemplateData.NO_TEMPLATE_ID) return 1;
        if (TemplateData.getTemplateContent(templateId).imageNames.length == 1) return 1;
        return 2;
    }

    public int getMaxPhoto()
    {
        return getMaxPhoto(templateId,memoryCategory);
    }

    /**
     * A static form, so a limit can be worked out for any template and category pair without
     * changing the singleton.
     */
    public static int getMaxPhoto(int templateId, MemoryCategory memoryCategory)
    {
        if (templateId == TemplateData.NO_TEMPLATE_ID) return memoryCategory.getMaxPhoto();
        if (TemplateData.getTemplateContent(templateId).imageNames.length == 1) return 1;
        return memoryCategory.getMaxPhoto();
    }

    /**
     * For a three-image template whose category maximum is 10, this gives "Add minimum 2 & maximum
     * 10 photos to create", then the category's full name and " memory with selected template".
     * With no template and a maximum of 1, the minimum part and the template part are left out and
     * "photo" stays singular.
     */
    public String getPhotoSelectionNotifyingText()
    {
        String multipleImageRequirement = "", templateUsingString= "";
        boolean multipleImageTemplate = false; boolean templateUsed = false;
        if (templateId != TemplateData.NO_TEMPLATE_ID)
        {
            templateUsed = true;
            if (TemplateData.getTemplateContent(templateId).imageNames.length > 1) multipleImageTemplate = true;
        }
        if (multipleImageTemplate)
        {
            multipleImageRequirement = " minimum "+getMinPhoto() + " &";
        }
        if (templateUsed) templateUsingString = " with selected template";

        return "Add"+multipleImageRequirement+" maximum " +  getMaxPhoto() + " photo"+(getMaxPhoto()>1?"s":"") + " to create " +
                memoryCategory.getFullName() + " memory" + templateUsingString;
    }

    /**
     * An "s" is added only when the count is above 1; for a one-image template this reads "at
     * least 1 photo".
     */
    public String getMinAlertText()
    {
        String templateUsingString= "";
        if (templateId != TemplateData.NO_TEMPLATE_ID) templateUsingString = " with selected template";

        return "You have to add at least "+getMinPhoto() + " photo"+(getMinPhoto()>1?"s":"") + " to create " +
                memoryCategory.getFullName() + " memory" + templateUsingString;
    }

    public String getMaxAlertText()
    {
        String templateUsingString= "";
        if (templateId != TemplateData.NO_TEMPLATE_ID) templateUsingString = " with selected template";

        return "You can add maximum "+getMaxPhoto() + " photo"+(getMaxPhoto()>1?"s":"") + " to create " +
                memoryCategory.getFullName() + " memory" + templateUsingString;
    }



}
