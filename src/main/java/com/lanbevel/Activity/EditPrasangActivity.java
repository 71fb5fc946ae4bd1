/*
 * Lets the user edit an existing prasang's title, description and photo, then sends the changes to
 * the server. initView fills the form from the intent extras "EditPrasangID", "EditTitle",
 * "EditDesc" and "EditImg". addPhoto starts the camera or gallery, and onActivityResult stores the
 * new image's local file path in editImage and sets isPicChange. Tapping submit reads both fields,
 * validates them, checks the network and runs Service_Prasang_Edit. That task posts the fields,
 * plus the new image file when one was picked, to share.UPDATE_PRASANG_URL. Leaving the screen
 * sets the shared share.IS_BACK flag to true.
 */
package com.lanbevel.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.FileUtils;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class EditPrasangActivity extends AppCompatActivity {

    EditText edit_title,edit_desc;
    ImageView setimg;
    Button addphoto;
    TextView submit;

    Activity activity;
    String s_title,s_desc;
    ProgressDialog mProgressDialog;

    /**
     * Request code for the gallery pick; onActivityResult tells it apart from the camera's
     * REQUEST_CAMERA value of 0.
     */
    private static final int RESULT_LOAD_IMAGE = 101;
    private String userChoosenTask = "";
    private int REQUEST_CAMERA = 0;
    private int SELECT_FILE = 1;

    /**
     * Only editImage starts as ""; the other four stay null until initView reads the intent.
     * editImage holds the local path of a newly chosen photo and stays "" until one is picked, and
     * Service_Prasang_Edit uses it to decide whether a file goes with the request.
     */
    String prasang_id,title,description,s_image,editImage = "";
    /**
     * Set to true together with editImage after a gallery pick or a saved camera shot; the upload
     * attaches the file only when this is true.
     */
    boolean isPicChange = false;

    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_prasang);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;

        initView();
        initviewActions();
    }

    private void initviewActions() {
        addphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoto();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are copied into s_title and s_desc here, so validate and the
                // background task both work on the text as it was at the moment of the tap.
                s_desc = edit_desc.getText().toString();
                s_title = edit_title.getText().toString();
                if (validate()){
                    if (utility.isNetworkConn(EditPrasangActivity.this)) {
                        // A fresh task instance is created on every tap, because an AsyncTask can
                        // be executed only once.
                        new Service_Prasang_Edit().execute();
                    }else{
                        new ErrorDialog(EditPrasangActivity.this,""+getText(R.string.error_internet_conn),"").show();
                    }
                }
            }
        });
    }

    /**
     * The title is checked before the description, so with both empty only the title shows an
     * error. Only an exact "" is rejected, so input made only of spaces passes.
     */
    private boolean validate() {
        if (s_title.equals("")){
            edit_title.setError("please enter title");
            return false;
        }else if (s_desc.equals("")){
            edit_desc.setError("please add description");
            return false;
        }
        return true;
    }

    private void initView() {
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_desc = (EditText) findViewById(R.id.edit_desc);
        setimg = (ImageView) findViewById(R.id.setimg);
        addphoto = (Button) findViewById(R.id.addphoto);
        submit = (TextView) findViewById(R.id.update_prasang);
        // If an extra is missing, the first call on it throws; the catch below swallows that and
        // skips the remaining steps, so the form can stay partly or fully empty.
        try {
            Intent intent = getIntent();
            prasang_id = intent.getStringExtra("EditPrasangID");
            title = intent.getStringExtra("EditTitle");
            description = intent.getStringExtra("EditDesc");
            s_image = intent.getStringExtra("EditImg");
            // An existing image is loaded only when its URL is non-empty, scaled to fit within 300
            // by 300 pixels.
            if (!s_image.equals("")){
                Log.e("Imageee","---------->"+s_image);
                Glide.with(getApplicationContext())
                        .load(s_image)
                        .override(300, 300)
                        .fitCenter()
                        .into(setimg);
            }

            if (title.equals(null) && description.equals(null)){
                Toast.makeText(this,"Data Not Available.",Toast.LENGTH_SHORT).show();
            }else{
                edit_title.setText("" + title);
                edit_desc.setText("" + description);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setCancelable(false) keeps back presses and outside taps from closing the chooser, so the
     * user has to pick one of the three items. userChoosenTask records which action was last
     * picked.
     */
    private void addPhoto() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setCancelable(false);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    cameraIntent();
                } else if (items[item].equals("Choose from Gallery")) {
                    userChoosenTask = "Choose from Gallery";
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * No output file is passed, so the camera app returns only a small bitmap in the result's
     * "data" extra, which onCaptureImageResult then writes to disk.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results are used only with RESULT_OK; a cancelled pick leaves the shown image,
        // editImage and isPicChange unchanged.
        if (requestCode == RESULT_LOAD_IMAGE) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    Log.e("Selected Path : ", FileUtils.getPath(getApplicationContext(), uri));

                    if (uri != null) {
                        // FileUtils.getPath turns the content URI into a file path for the upload,
                        // while Glide loads the URI itself for display.
                        editImage = FileUtils.getPath(getApplicationContext(), uri);
                        Log.e("editImage",editImage);
                        // Clearing the bitmap and invalidating removes the old picture before
                        // Glide loads the new one.
                        setimg.setImageBitmap(null);
                        setimg.invalidate();
                        Glide.with(getApplicationContext())
                                .load(uri)
                                .override(300, 300)
                                .fitCenter()
                                .into(setimg);
                        isPicChange = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }else if (requestCode == REQUEST_CAMERA) {
            // The camera branch checks only that data is present, not resultCode; any exception,
            // such as a missing "data" extra, is caught and printed.
            if (data != null) {
                try {
                    onCaptureImageResult(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    // Saves the camera thumbnail as a JPEG on external storage and shows it. A failed save asks
    // to try again and keeps the previous photo.
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // The file name is the current millisecond count plus ".jpg", so each capture writes a new
        // file in the external storage root.
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            new ErrorDialog(EditPrasangActivity.this, "" + getText(R.string.try_again), "").show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            new ErrorDialog(EditPrasangActivity.this, "" + getText(R.string.try_again), "").show();
            return;
        }

        // Both catch blocks return before this point, so editImage never points at a file whose
        // write failed.
        editImage = destination.getPath().trim();
        Log.i("IMG--CAM", "" + editImage);

        setimg.setImageBitmap(null);
        setimg.invalidate();
        Glide.with(getApplicationContext())
                .load(editImage)
                .override(300, 300)
                .fitCenter()
                .into(setimg);
        isPicChange = true;
    }

    /**
     * Keeps the dialog in mProgressDialog for hideDialog to dismiss, so hideDialog must run only
     * after this. The dialog is indeterminate and cannot be cancelled by the user.
     */
    protected void showProgressDialog() {
        mProgressDialog = ProgressDialog.show(activity, "", "" + activity.getText(R.string.wait), true, false);
        mProgressDialog.show();
    }

    protected void hideDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so share.IS_BACK is set the same way
        // as with the system back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // HomeActivity clears this shared static flag before opening PrasangActivity; leaving this
        // screen sets it to true.
        share.IS_BACK = true;
        super.onBackPressed();
    }


    /**
     * Runs the update off the main thread. onPreExecute shows the wait dialog, doInBackground
     * keeps the raw reply in strResponse, and onPostExecute hides the dialog and reports the
     * result. doInBackground returns null, so the reply travels through the field rather than the
     * result argument.
     */
    public class Service_Prasang_Edit extends AsyncTask<String, String, String> {

        String strResponse;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
        @Override
        protected String doInBackground(String... params) {
            new TinyDB(activity);
            //Request for keyValuePair

            HashMap<String, String> keyValuePairs = new HashMap<String, String>();
            // prasang_id comes from the launching intent, while title and description are the
            // values read on the submit tap.
            keyValuePairs.put("prasang_id", prasang_id);
            keyValuePairs.put("title", s_title);
            keyValuePairs.put("description", s_desc);

            try {
                // With a new photo, editImage is a path and isPicChange is true, so the file path
                // goes under the "image" key. With no new photo, editImage is "" and the request
                // carries an empty "image" value, so no file is attached.
                if (!editImage.equals("")){
                    if (isPicChange == true){
                        Log.e("TAG", "image asyntask:===>" + editImage);
                        strResponse = Webservice.Send_message(keyValuePairs, share.UPDATE_PRASANG_URL, "image", editImage.toString());
                    }
                }else{
                    strResponse = Webservice.Send_message(keyValuePairs, share.UPDATE_PRASANG_URL, "image","");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e("Request Edit Prasang", "------>" + keyValuePairs.toString());
            Log.e("response Edit Prasang", "------>" + strResponse);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideDialog();
            try {
                // A null or empty reply is always shown as the internet-connection error, whatever
                // actually caused it.
                if (strResponse == null || strResponse.equals("")) {
                    new ErrorDialog(activity, "" + getText(R.string.error_internet_conn), "").show();
                } else {
                    JSONObject jsonObject = new JSONObject(strResponse.toString());
                    String respo_code = jsonObject.getString(share.TAG_CODE_SUCCESS);
                    String respo_mess = jsonObject.getString(share.TAG_MESSAGE);

                    // Success requires the code field to be the string "200".
                    // getJSONObject("response") then throws if that key is missing or is not an
                    // object, which sends control to the catch and shows try_again instead of the
                    // success message.
                    if (respo_code.equals("200")) {
                        jsonObject.getJSONObject("response");
                        // Unlike the other ErrorDialog calls, which pass "", this one passes
                        // "EditPrasangActivity" as the third argument.
                        new ErrorDialog(activity, "" + getText(R.string.msg_prasang), "EditPrasangActivity").show();
                    } else {
                        new ErrorDialog(activity, "" + respo_mess, "").show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ErrorDialog(activity, "" + getText(R.string.try_again), "").show();
            }
        }
    }

}
