/*
 * Lets the user write a title and a description, attach one cropped photo, and post them as a new
 * prasang. The add-photo button checks storage and camera permissions, then opens the cropper.
 * onActivityResult stores the cropped file's path in the static image field and shows the preview.
 * Submit reads both fields and runs validate; with a network connection it starts
 * Service_Prasang_Details, which fills the shared hashMap, sends it and, on code 200, appends the
 * returned entry to PrasangActivity's static list and adapter. The static image path and
 * share.CROPPED_IMAGE outlive this activity, so they are cleared after a successful post and on
 * back.
 */
package com.lanbevel.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.CinfirmPrasang;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PrasangDetailActivity extends AppCompatActivity {
    Activity activity;
    TextView submit,addphoto;
    EditText desc,prasang_titlee1;
    AlertDialog.Builder builder;
    private String userChoosenTask = "";
    ProgressDialog mProgressDialog;
    private int REQUEST_CAMERA = 0;
    Bitmap bm;
    private int SELECT_FILE = 1;
    /**
     * Static so other classes can reach the preview views and this activity; onCreate points them
     * at the most recently created instance.
     */
    public static ImageView img_up_photo,img_border;
    public static PrasangDetailActivity prasang_act;
    String description = "";
    String title="";
    private static final int RESULT_LOAD_IMAGE = 101;
    /**
     * Refilled on every checkAndRequestPermissions call with only the permissions not yet granted,
     * and then passed as the request array, so already granted ones are never asked again.
     */
    List<String> listPermissionsNeeded = new ArrayList<String>();
    private int STORAGE_PERMISSION_CODE = 0;
    private ArrayList<CinfirmPrasang> addprasang = new ArrayList<>();
    /**
     * Raw map of request fields kept across submissions: doInBackground overwrites the same five
     * keys each time, and it is cleared when there is no network or the reply is empty.
     */
    HashMap hashMap = new HashMap();
    String school_name;
    /**
     * Path of the cropped photo file; an empty string means no photo yet, which validate rejects.
     * Being static, it survives between instances until a successful post clears it.
     */
    public static String image = "";
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_prasang_detail );
        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( "" );
        activity = this;
        prasang_act = this;
        submit=findViewById(R.id.btn_submit_prasang);
        addphoto=findViewById(R.id.btn_photo);
        desc=findViewById(R.id.scl_desc);
        img_up_photo=findViewById(R.id.setimg);
        prasang_titlee1=findViewById(R.id.prasang_titllee);
        img_border=findViewById(R.id.img_border );
        initviewActions();

        // Stops the scrolling parent from stealing touches while the description field is touched,
        // so the field can scroll its own text; the lock is released on ACTION_UP, and ACTION_MASK
        // strips the pointer index first. Returning false leaves normal handling to the EditText.
        desc.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.scl_desc) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;

                }
            }
            return false;

            }
        } );
        submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFrom(activity, submit);
                // The texts are copied into the title and description fields first because
                // validate and the upload task read those fields, not the views.
                title=prasang_titlee1.getText().toString();
                Log.e("title","" + title);
                description=desc.getText().toString();
                Log.e("DEscription","" + description);
                Log.e("Imagee","" + bm);
                if(validate()) {
                    // Decodes the chosen file into bm; the request itself carries the path held in
                    // image.
                    bm=BitmapFactory.decodeFile(image);
                    if (utility.isNetworkConn( PrasangDetailActivity.this ))
                    {
                        Log.e( "TAG", "Hashmap if:"+hashMap.size() );
                        new Service_Prasang_Details().execute();
                    } else
                    {
                        // Without a connection no request is sent: an error dialog is shown and
                        // the map is emptied.
                        String str_error_connection = "" + getText( R.string.error_internet_conn );
                        new ErrorDialog( PrasangDetailActivity.this, str_error_connection,"" ).show();
                        hashMap.clear();
                        Log.e( "TAG", "Hashmap else:"+hashMap.size() );
                    }
                }
            }
        } );
    }

    /**
     * Only the window token of the given view is used, so any view attached to the window can be
     * passed.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // VALIDATE DATA
    private boolean validate() {
        if (title.equals("")) {
            prasang_titlee1.setError("" + getText(R.string.error_add_title));
            return false;
        }else if(description.equals("")){
            desc.setError("" + getText(R.string.error_add_desc));
            return false;
        }else if(image.equals("")){
            new ErrorDialog(this, "" + getText(R.string.error_add_photo), "").show();
            return false;
        }
        return true;
    }

    ////*************ADD IMAGE ***************///////
    private void initviewActions() {
        addphoto.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result means all three permissions are granted and the cropper opens at
                // once; otherwise only the missing ones are requested and
                // onRequestPermissionsResult continues the flow.
                if (checkAndRequestPermissions()) {
                    addPhoto();
                } else {
                    ActivityCompat.requestPermissions(PrasangDetailActivity.this,
                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            STORAGE_PERMISSION_CODE);
                }
            }
        });
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which wraps the output into
     * lines of 76 characters.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }
    private void addPhoto(){
        // No source Uri is given, so the cropper library starts by letting the user pick an image,
        // then crops it with guidelines shown.
        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }
@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the cropper's request code is acted on. On success the preview and the stored path
        // are replaced; on a crop error a toast shows the error; any other result, such as a
        // cancel, keeps the previous photo.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                img_up_photo.invalidate();
                img_up_photo.setImageURI(result.getUri());
                image= "" + result.getUri().getPath();
                Toast.makeText(this, "Cropping successful, Sample: " + result.getSampleSize(), Toast.LENGTH_LONG)
                        .show();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * The reply travels from doInBackground to onPostExecute through the strResponse field; the
     * returned String is always null.
     */
    public class Service_Prasang_Details extends AsyncTask<String, String, String> {
        String strResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            TinyDB tinyDB = new TinyDB( activity );
            // The school id is stored as an int in TinyDB and sent as its decimal text; the school
            // name comes from the same store.
            hashMap.put("school_id", ""+tinyDB.getInt( share.SCHOOL_ID ));
            hashMap.put("title",title);
            hashMap.put("description",description);
            hashMap.put("school_name",tinyDB.getString(share.SCHOOL_NAME));
            hashMap.put("image",image);
            Log.e( "Request", "---------->"+hashMap.toString() );
            Log.e("id =", "" + tinyDB.getInt( share.SCHOOL_ID) );
            Log.e("SIZE API HASHMAP",""+hashMap.size());

            // Send_message receives the map, the add URL and the photo path under the key "image";
            // whatever string it returns is parsed in onPostExecute.
            strResponse = Webservice.Send_message( hashMap, share.ADD_PRASANG_URL,
                    "image", image.toString() );
            Log.e( "response Prasang@@@ ", "------>" + strResponse );
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before any parsing, so every outcome, including the catch
            // below, closes it.
            hideDialog();
            try {
                // An empty reply is reported as a connection error. A reply that isn't the API's
                // JSON ends in the catch below, which asks to try again.
                if(!strResponse.equals( "" )) {
                    JSONObject jobjectResponse = new JSONObject(strResponse.toString());
                    String strResponse_code = jobjectResponse.getString(share.TAG_CODE_SUCCESS);
                    String strResponse_msg = jobjectResponse.getString(share.TAG_MESSAGE);
                    Log.e("APIResponce", "onPostExecute: " + jobjectResponse);
                    Log.e("APIResponce", "onPostExecute: " + strResponse_code);
                    Log.e("APIResponce", "onPostExecute: " + strResponse_msg);

                    // Only the code string "200" counts as success; any other code shows the
                    // server's own message. The "response" object's id, title, description and
                    // footer fill the new item, with id going into setSchool_id.
                    if (strResponse_code.equals("200")) {
                        JSONObject jobjectdata = jobjectResponse.getJSONObject("response");
                        CinfirmPrasang prasang = new CinfirmPrasang();
                        prasang.setSchool_id(""+jobjectdata.getString("id"));
                        prasang.setTitle(""+jobjectdata.getString("title"));
                        prasang.setDesc(""+jobjectdata.getString("description"));
                        prasang.setFooter("" + jobjectdata.getString("footer"));
                        // Writes into PrasangActivity's static list and adapter, so that screen's
                        // list must exist; since the list now has at least one item, its data
                        // layout is made visible.
                        PrasangActivity.confirmprasanglist.add(prasang);
                        PrasangActivity.madapter.notifyDataSetChanged();
                        if (PrasangActivity.confirmprasanglist.size() > 0) {
                            PrasangActivity.lout_data.setVisibility(View.VISIBLE);
                        }
                        Log.e("ADD_CD", "-------->>>> Add cs successfully....");
                        // Clears the shared cropped bitmap and the photo path so a later visit
                        // neither shows nor sends this photo again.
                        share.CROPPED_IMAGE=null;
                        image = "";
                        new ErrorDialog(activity, ""+getText(R.string.msg_prasang_add),"PrasangDetailActivity").show();
                    }else{
                        new ErrorDialog(activity, ""+strResponse_msg,"").show();
                    }
                }
                else
                {
                    // An empty reply is treated as a lost connection, and the map is emptied as in
                    // the offline case.
                    new ErrorDialog( activity, ""+getText( R.string.error_internet_conn ),"").show();
                    hashMap.clear();
                    Log.e( "CLEAR HASHMAP", hashMap.toString() );
                    Log.e( "SIZE HASHMAP",""+hashMap.size() );
                }
            }catch (Exception e){
                // Any parse error or missing key lands here and asks the user to try again.
                e.printStackTrace();
                new ErrorDialog(activity, "" + getText(R.string.try_again), "").show();
            }
        }
    }


    private void cameraIntent() {
        Log.e( "TAG", "cameraIntent" );
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Starts the system camera with request code REQUEST_CAMERA (0).
        startActivityForResult(pictureIntent, REQUEST_CAMERA);
    }

    private void galleryIntent()
    {
        // Starts the system gallery picker with request code RESULT_LOAD_IMAGE (101).
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto,RESULT_LOAD_IMAGE);
    }


    /**
     * Writes the camera's "data" bitmap as a quality 100 JPEG named by the current time in
     * milliseconds to external storage, publishes the bitmap and the file Uri through share, and
     * opens CropImageActivity. Write failures are only printed, and the Uri is built and used
     * regardless.
     */
    private void onCaptureImageResult( Intent data) {
        Bitmap captureImageRes = (Bitmap) data.getExtras().get("data");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        captureImageRes.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        File destination = new File(android.os.Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        share.TAKE_IMAGE = null;
        share.TAKE_IMAGE = (Bitmap) data.getExtras().get("data");
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        Uri tempUri = Uri.fromFile(destination);
        share.BG_GALLERY = null;
        share.BG_GALLERY = tempUri;

        Log.e( "TAG", "IntentData"+data);
        Log.e( "TAG", "captureImageRes"+tempUri);
        if( tempUri != null ){
            Log.e( "TAG", "capture not null" );
            // CROP_INTENT set to "AddPrasang" tells CropImageActivity which screen it is cropping
            // for.
            share.CROP_INTENT = "AddPrasang";
            startActivity( new Intent( this, CropImageActivity.class ) );
        }else{
            Log.e( "TAG", "capture null" );
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage saves the bitmap into the shared image collection with the title "Title" and
        // returns its content Uri as a string, which is parsed here.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    protected void showProgressDialog() {
        // Indeterminate and not cancelable (last argument false), so the user waits until
        // hideDialog runs; hideDialog expects this method to have run first.
        mProgressDialog = ProgressDialog.show(activity, "" , "" + activity.getText(R.string.wait), true, false);
        mProgressDialog.show();
    }
    protected void hideDialog() {
        mProgressDialog.dismiss();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed so both exits share its cleanup and
        // navigation.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows share.CROPPED_IMAGE whenever it is set, replacing whatever preview was there.
        if (share.CROPPED_IMAGE != null) {
            img_up_photo.setImageBitmap( share.CROPPED_IMAGE );
        }
    }
    
    
    @Override
    public void onBackPressed() {
        // Resets the shared flags, then explicitly starts PrasangActivity with the slide animation
        // and finishes this activity.
        share.IS_BACK = false;
        share.CROPPED_IMAGE = null;
        super.onBackPressed();
        startActivity(new Intent(PrasangDetailActivity.this,PrasangActivity.class));
        overridePendingTransition( R.anim.slide_in, R.anim.slide_out );
        finish();
    }



    //--------------------------------Write Permission Of Storage----------//
    private boolean checkAndRequestPermissions() {
        // Cleared first so permissions granted since the last tap are not requested again. Returns
        // true only when READ, WRITE and CAMERA are all granted.
        listPermissionsNeeded.clear();
        int permissionRead = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);

        int permissionwrite = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permissionCamera = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        if (permissionRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionwrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        Log.e("TAG", "listPermissionsNeeded===>" + listPermissionsNeeded);
        if (!listPermissionsNeeded.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults is checked: if it is granted the cropper opens,
        // otherwise a toast is shown and nothing opens.
        if (requestCode == STORAGE_PERMISSION_CODE){
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addPhoto();
            } else {
                Toast.makeText(this, getString(R.string.error_storage_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
