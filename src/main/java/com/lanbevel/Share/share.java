/*
 * Acts as a process-wide shared store: public static fields hold string keys, server endpoint
 * addresses, shared model objects and mutable flags, ids and positions that screens write and read
 * to pass state to each other. All of it is static, so a value set on one screen stays visible to
 * every other until it is reassigned or the process ends. Two helpers sit alongside the data. One
 * writes a bitmap to app-private storage and returns its path, and the other hides the soft
 * keyboard for a given view.
 */
package com.lanbevel.Share;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanbevel.Model.CinfirmPrasang;
import com.lanbevel.Model.School;
import com.lanbevel.Model.StudentData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class share {

    /**
     * String keys shared across screens, so the value, not the constant's name, is what gets
     * matched, and changing a value stops lookups made with the old string.
     */
    public static String SCHOOL = "school";
    public static String DISTRICT = "district";
    public static String VILLAGE = "village";
    public static String SCHOOL_NAME = "school_name";
    public static String SCHOOL_TYPE = "school_type";
    public static String STANDARD = "statndard";
    public static String PRINCIPAL_NAME = "principal_name";
    public static String PRINCIPAL_NO = "principal_no";
    public static String TEACHER_NAME = "teacher_name";
    public static String TEACHER_FirstNAME = "first_name";
    public static String TEACHER_MIDNAME = "middle_name";
    public static String TEACHER_SURNAME = "last_name";
    public static String MOBILE_NO = "mobile_no";
    public static String WHATSAPP_NO = "whatsapp_no";
    public static String DISE_CODE = "dise_code";
    public static String EMAIL = "email";
    public static String PINCODE = "pincode";
    public static String ADDRESS = "address";
    public static String DOB = "dob";
    public static String SCHOOL_ID ="school_id";
    public static String MANDIR_ID ="mandir_id";
    public static String IS_LOGIN="login";
    public static final String PASSWORD = "password";

    /**
     * Plain static doubles that read 0.0 until some code assigns a location.
     */
    public static double latitude;
    public static double longitude;
    /**
     * Created when the class loads, so readers get an empty instance rather than null until a
     * screen fills or replaces it.
     */
    public static StudentData sharestudent = new StudentData();
    public static String SCHOOL_NAME_CURRENT = "";
    public static boolean IS_BACK = false;
    public static String TAG_CODE_SUCCESS = "code";
    public static String TAG_MESSAGE = "message";
    public static String ADMIN = "admin";
    public static String schoolname = "";
    public static boolean IS_BACK_CDDETAIL = false;
    public static String CROP_INTENT="";

    public static String IS_TYPE="is_type";
    public static String LOGIN_TYPE="login_type";
    public static String IS_CHANGE_PASS="is_change_pwd";
    public static String LATITUDE="latitude";
    public static String LONGITUDE="longitude";

    /**
     * Null until an image is chosen, so readers must handle null.
     */
    public static Uri BG_GALLERY=null;

    public static boolean is_home_back= false;
    /**
     * Static bitmap references keep their pixel data in memory until they are set back to null.
     */
    public static Bitmap CROPPED_IMAGE = null;
    public static Bitmap TAKE_IMAGE = null;
    public static String Image;

    public static boolean SPLASH_GALLERY_FLAG = false;

    /****************************ADD STATIC DATA ****************************/

    public static CinfirmPrasang shareprasang = new CinfirmPrasang();
    /**
     * Like the other shared models, this is one instance for the whole process, so changes made
     * through it are seen by every screen that reads it.
     */
    public static School shareschool = new School();
    public static String saveFaceInternalStorage(Bitmap myImage, Context context) {

        // getDir on the wrapper resolves, and creates if missing, a private directory for this
        // app.
        ContextWrapper cw = new ContextWrapper(context);
// path to /data/data/yourapp/app_data/imageDir
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // The file name is fixed, so each call overwrites the image saved by the one before.
        File mypath = new File(directory, "prasang.jpeg");

        FileOutputStream fos = null;
        // With a null bitmap nothing is written, yet the same path is still returned, so the
        // caller cannot tell from the return value whether a file was saved.
        if (myImage != null) {
            Log.e("TAG", "" + mypath);

            try {
                fos = new FileOutputStream(mypath);

// Use the compress method on the BitMap object to write image to the OutputStream
                Bitmap scaledbmp = Bitmap.createScaledBitmap(myImage, 640, 360, false);
                // The image is forced to 640x360 whatever its shape, so a 1280x1280 input is
                // squashed to 16:9. Filtering is off, and quality 100 is the highest JPEG setting.
                scaledbmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (Exception e) {
                // Any failure here is only printed, and the path is still returned.
                e.printStackTrace();
            } finally {
                try {
                    // The stream stays null if opening the file threw, so it is closed only when
                    // it was created.
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e("TAG", "Not Saved Image------------------------------------------------------->");
        }
        // The absolute path points into the private directory and is returned in every case.
        return mypath.getAbsolutePath();
    }

    /**
     * The view supplies the window token that tells the input method which window's keyboard to
     * hide. Flag 0 adds no extra conditions.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** BASE URL **/
    public static final String LOGIN_URL = "http://app-service.example/portal/public/api/teacherLogin";
    /**
     * Every endpoint shares the same base path. Most are final, but a few are plain static fields
     * and can be reassigned while the app runs.
     */
    public static final String REGISTER_URL = "http://app-service.example/portal/public/api/schoolsRegisters";
    public static final String ADMIN_LOGIN_URL="http://app-service.example/portal/public/api/adminlogin";
    public static final String FORGOT_PASSWORD_URL="http://app-service.example/portal/public/api/forgotPassword";
    public static final String ADDSTUDENTDATA_URL = "http://app-service.example/portal/public/api/addStudentData";
    public static final String GET_STUDENTDATA_URL = "http://app-service.example/portal/public/api/getStudentData";
    public static final String UPDATE_STUDENTDATA_URL = "http://app-service.example/portal/public/api/updateStudentData";
    public static final String ADD_SABHA_CD_URL = "http://app-service.example/portal/public/api/addCdData";
    public static final String DELETE_SABHA_CD_URL = "http://app-service.example/portal/public/api/deleteCDRecord";
    public static final String GET_CDLIST_URL = "http://app-service.example/portal/public/api/getSabhaCds";
    public static final String SEARCH_PRASANG_URL = "http://app-service.example/portal/public/api/searchPrasang";
    public static final String ADD_PRASANG_URL = "http://app-service.example/portal/public/api/addPrasang";
    public static final String GET_PRASANG_URL = "http://app-service.example/portal/public/api/getPrasang";
    public static final String SCHOOL_INFO_URL="http://app-service.example/portal/public/api/getAlldatabyID";
    public static final String UPDATE_PRASANG_URL="http://app-service.example/portal/public/api/updatePrasang";
    public static final String GET_ALL_SCHOOL_LIST="http://app-service.example/portal/public/api/getAllSchoolList";
    public static final String UPDATE_PROFILE_URL="http://app-service.example/portal/public/api/updateProfile";
    public static final String GET_DISTRICT_URL="http://app-service.example/portal/public/api/getDistrictDetail";
    public static  String GET_VILLAGE_URL="http://app-service.example/portal/public/api/getVillegetDetail";
    public static final String SCHOOL_CHANGE_PASSWORD="http://app-service.example/portal/public/api/confirmPassword";
    public static final String CHANGE_PASSWORD_URL="http://app-service.example/portal/public/api/changePassword";
    public static final String ADD_COMPLAIN_URL="http://app-service.example/portal/public/api/addComplain";
    public static final String GUEST_ADD_COMPLAIN_URL="http://app-service.example/portal/public/api/addComplainForGuest";
    public static final String GET_COMPLAIN_URL="http://app-service.example/portal/public/api/getComplainList";
    public static final String DELETE_REPORT_URL="http://app-service.example/portal/public/api/deleteReport";
    public static final String GET_MANDIR_DISTRIBUTOR_DATA="http://app-service.example/portal/public/api/MandirDistributerData";
    public static final String GET_CONFIRM_CD_LIST="http://app-service.example/portal/public/api/getSchoolCdData";
    public static String GET_ALL_PRASANG_ADMIN="http://app-service.example/portal/public/api/getPrasangByAdmin";
    public static final String ADMIN_SCHOOL_APPROVE="http://app-service.example/portal/public/api/approveSchoolRequest";
    public static final String ADMIN_CHANGE_MANDIR_DISTRIBUTOR="http://app-service.example/portal/public/api/updateDistributer";
    public static final String ADMIN_APPROVE_MANDIR_PRASANG="http://app-service.example/portal/public/api/approveMandirPrasangs";

    public static final String SCHOOL_TYPE_BASE="schooltype";
    public static final String TALUKA="taluka";
    public static final String GUEST="Guest";

    /**
     * Scratch values for a pending delete: an empty id and position 0 are the defaults, and 0 is
     * also the position of the first item.
     */
    public static String DEL_SABHA_CD_ID="";
    public static int DEL_CD_POS=0;
    public static String SABHA_CD_ID = "";// current CD ID value
    public static String CD_TITLE = "",CD_NAME="";
    public static boolean IS_BACK_REPORT = true;

    public static String SCHOOL_CD_ID = ""; // school cd_id
    public static String DEL_REPORT_ID="";
    public static int DEL_POS=0;

    /**
     * Position of the pager page; call_from_pager marks when a screen was opened from the pager.
     */
    public static int Current_pager_item=0;
    public static boolean call_from_pager=false;

    public static boolean from_search=false;
}
