package com.mellarix.vimory.Camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.FileOperation;

import java.io.File;

/**
 * Has the device's camera app take one photo into a new camera cache file, and returns RESULT_OK
 * with that file's Uri as data. Anything else (no camera app, cancelled, empty file) returns
 * RESULT_CANCELED.
 */
public class CameraActivity extends AppCompatActivity {
    private static final int CAPTURE_REQUEST_CODE = 1;
    private static final String PHOTO_PATH_STATE_KEY = "photo_path";
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The camera app may outlive this activity's process; the path survives in the state.
        if (savedInstanceState != null) {
            photoFile = new File(savedInstanceState.getString(PHOTO_PATH_STATE_KEY));
            return;
        }

        photoFile = FileOperation.getNewCameraCachePhotoFile(this);
        Uri photoUri = FileProvider.getUriForFile(this,
                getString(R.string.sharing_file_provider_authority_name), photoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, CAPTURE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHOTO_PATH_STATE_KEY, photoFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE_REQUEST_CODE) {
            return;
        }
        // Some camera apps answer OK without writing anything, so the file itself decides.
        if (resultCode == RESULT_OK && photoFile.length() > 0) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
        } else {
            photoFile.delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
