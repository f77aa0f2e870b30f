/*
 * Lets the user choose a new avatar from the camera or the gallery and turns the choice into the
 * path of a local JPEG file. showSelectDialog starts the chosen activity for a result. The host
 * Activity must forward its onActivityResult to activityResult, which reports the path through
 * OnAvatarListener. The camera writes straight into a file named before launch and kept in
 * mCameraFile; a gallery image is copied from its content Uri into a new file.
 */
package com.dradano.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a new avatar: a photo from the camera or an image from the gallery, kept as a local file
 * in DradanoFilePathHelper's avatar folder whose path goes to OnAvatarListener.onPath.
 */
public class AvatarHelper {
    /**
     * Request codes that activityResult matches; any other code forwarded by the host is ignored.
     */
    public static final int REQUEST_CODE_CAMERA = 0x61;
    public static final int REQUEST_CODE_GALLERY = 0x62;

    private Activity mActivity;
    /**
     * Set when the camera is launched and read back on its result, so the same helper instance
     * must receive that result.
     */
    private File mCameraFile;

    public AvatarHelper(Activity activity) {
        mActivity = activity;
    }

    public void showSelectDialog() {
        new AlertDialog.Builder(mActivity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            mCameraFile = newAvatarFile();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera app saves the full photo to this file rather than
                            // returning it in the result Intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
                            mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            mActivity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
                        }
                    }
                })
                .show();
    }

    /**
     * Takes every activity result; only this helper's request codes with RESULT_OK lead to onPath.
     */
    public void activityResult(int requestCode, int resultCode, Intent data, OnAvatarListener listener) {
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CODE_CAMERA) {
            // An absent or empty file means the camera wrote nothing, so no path is reported.
            if (mCameraFile != null && mCameraFile.length() > 0) listener.onPath(mCameraFile.getPath());
        } else if (requestCode == REQUEST_CODE_GALLERY) {
            if (data == null || data.getData() == null) return;
            File file = newAvatarFile();
            try {
                InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream; on any
                // exception nothing is reported to the listener.
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                L.d("avatar", "copy failed: " + e);
                return;
            }
            listener.onPath(file.getPath());
        }
    }

    private File newAvatarFile() {
        // Named by the current millisecond, so each pick gets its own file in the avatar folder
        // instead of overwriting an earlier one.
        return new File(new DradanoFilePathHelper().getAvaterFile(), "avatar_" + System.currentTimeMillis() + ".jpg");
    }

    public interface OnAvatarListener {
        void onPath(String path);
    }
}
