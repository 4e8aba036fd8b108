package com.mellarix.vimory.HomePage;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.internal.FacebookInitProvider;
import com.mellarix.vimory.Helper.JsonOperator;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.FileOperation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home, memories and settings job tests. */
public class HomeJobs {

    public static ActivityController<HomeActivity> launchHome() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        idle(1000);
        return controller;
    }

    /** What the platform does at start with the manifest's Facebook init provider, on a device without Play services. */
    public static void startFacebookSdk() {
        // Binding the ad id service fails, as on such a device, so the SDK's background lookup ends.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.mellarix.vimory.FacebookInitProvider");
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Steps the main looper (and lets background threads run) until the condition holds, for up to 20 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(50);
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        }
        return condition.getAsBoolean();
    }

    /** The memory types page once its items have grown in, when the user taps. */
    public static ViewGroup memoryTypes(HomeActivity home) {
        assertTrue(waitFor(() -> {
            ViewGroup types = home.findViewById(R.id.choose_type_page_holder).findViewById(R.id.item_holder);
            return types != null && types.getChildCount() > 0 && types.getChildAt(types.getChildCount() - 1).getScaleX() == 1f;
        }));
        return home.findViewById(R.id.choose_type_page_holder).findViewById(R.id.item_holder);
    }

    /** A creation folder as VideoProcessingDialogActivity leaves it: info.txt and the media file. */
    public static File writeCreation(String name, MemoryCategory category, String mediaFileName, long modified) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File folder = FileOperation.getCreationFolder(context, name);
        JsonOperator.setValues(new String[]{"memory_category_id"}, new String[]{category.getId() + ""},
                FileOperation.getCreationInfoTextFile(folder));
        try (FileOutputStream out = new FileOutputStream(new File(folder, mediaFileName))) {
            out.write(new byte[1000]);
        }
        folder.setLastModified(modified);
        return folder;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
