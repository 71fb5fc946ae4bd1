/*
 * Image-crop screen hosted by CropImageActivity. It shows a starting bitmap, lets the user replace
 * it with a picture from any content picker, and crops the current bitmap to a centred 16:9 area.
 * Both buttons go through MainFragmentPermissionsDispatcher rather than calling pickImage or
 * cropImage directly, and permission results are forwarded to it. The bitmap field is the one
 * state shared by display, pick and crop.
 */
package com.lanbevel.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lanbevel.Activity.CropImageActivity;
import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.MainFragmentPermissionsDispatcher;

import java.io.InputStream;

import permissions.dispatcher.PermissionRequest;

/**
 * Shown by CropImageActivity in R.id.container. Shows share.BG_GALLERY (or else
 * share.TAKE_IMAGE), lets the user pick another picture, and hands the crop to
 * CropImageActivity.startResultActivity.
 */
public class MainFragment extends Fragment {

    /**
     * Request code matched in onActivityResult to recognise the picker's answer.
     */
    private static final int REQUEST_PICK_IMAGE = 10;

    String TAG = "MainFragment";

    private ImageView img_crop;
    private Button btn_pick, btn_crop;
    /**
     * The picture currently shown and the one cropImage cuts; null only if both starting sources
     * gave none.
     */
    private Bitmap bitmap;

    public static MainFragment getInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        img_crop = (ImageView) view.findViewById(R.id.img_crop);
        btn_pick = (Button) view.findViewById(R.id.btn_pick);
        btn_crop = (Button) view.findViewById(R.id.btn_crop);

        // share.BG_GALLERY is tried first; if it is null or cannot be decoded, share.TAKE_IMAGE is
        // shown instead.
        if (share.BG_GALLERY != null) {
            bitmap = loadBitmap(share.BG_GALLERY);
        }
        if (bitmap == null) {
            bitmap = share.TAKE_IMAGE;
        }
        img_crop.setImageBitmap(bitmap);

        btn_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragmentPermissionsDispatcher.pickImageWithCheck(MainFragment.this);
            }
        });
        btn_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragmentPermissionsDispatcher.cropImageWithCheck(MainFragment.this);
            }
        });
        return view;
    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            // Any failure, such as a Uri that cannot be opened or read, is logged and returns
            // null, so callers keep their current bitmap.
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "loadBitmap==> " + e);
            return null;
        }
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result changes nothing, and a picture that fails to decode
        // also leaves the old bitmap shown.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Bitmap picked = loadBitmap(data.getData());
            if (picked != null) {
                bitmap = picked;
                img_crop.setImageBitmap(bitmap);
            }
        }
    }

    /** Crops to the largest centred 16:9 rectangle, the shape the crop is saved in. */
    public void cropImage() {
        // With no bitmap, the button does nothing.
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        // Start at full width; if 9/16 of the width is taller than the image, use the full height
        // instead. For 1000x1000 the crop is 1000x562 at y=219; for 1600x600 it is 1066x600 at
        // x=267.
        int cropHeight = width * 9 / 16;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * 16 / 9;
        }
        // Integer division can give 0 for tiny images, such as a height of 0 from a width of 1,
        // and createBitmap rejects a zero size, so each side is kept at least 1.
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        // The offsets centre the crop; the cropped bitmap then goes to the host, which must be a
        // CropImageActivity for the cast to work.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        ((CropImageActivity) getActivity()).startResultActivity(cropped);
    }

    public void showRationaleForPick(final PermissionRequest request) {
        showRationale("Storage permission is needed to pick a picture.", request);
    }

    public void showRationaleForCrop(final PermissionRequest request) {
        showRationale("Storage permission is needed to crop the picture.", request);
    }

    private void showRationale(String message, final PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // proceed continues the permission request, while cancel on the other
                        // button stops it.
                        request.proceed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the dispatcher so it can act on the grant or denial.
        MainFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
