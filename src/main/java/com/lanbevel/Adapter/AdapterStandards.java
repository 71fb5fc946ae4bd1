/*
 * Collects, for each standard, how many students viewed, next to a total loaded from TinyDB under
 * share.STANDARD. Entered counts gather in the public static studentlist, one StandardSabha per
 * standard text. The constructor replaces that list with a new empty one. Binding restores a row's
 * count from studentlist by matching the standard text. A TextWatcher kept on each holder then
 * adds, replaces or removes that standard's entry as the user types.
 */
package com.lanbevel.Adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Model.Standard;
import com.lanbevel.Model.StandardSabha;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;

import java.util.ArrayList;

public class AdapterStandards extends RecyclerView.Adapter<AdapterStandards.MyViewHolder> {
    ArrayList<Standard> standardlist;
    /**
     * Keyed by standard text. It is static, so it stays in place after a row is recycled and is
     * shared by every instance.
     */
    public static ArrayList<StandardSabha> studentlist;
    Activity activity;
    public static boolean is_valid_student = true;
    TinyDB tinyDB;
    MyViewHolder myViewHolder;
    /**
     * Records the field's text before each edit. It is a single adapter field, so any row's edit
     * overwrites it.
     */
    String last_viewed = "";
    public static String invalid_std = "";

    public AdapterStandards(Activity activity) {
        super();
        // A new list on each construction discards entries from any earlier adapter.
        studentlist = new ArrayList<>();
        tinyDB = new TinyDB(activity);
        this.activity = activity;
        // The number of rows equals the size of this stored list.
        standardlist = tinyDB.getListObject(share.STANDARD);
        Log.e("STANDARD", "" + standardlist.toString());

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_standard, parent, false);

        return new MyViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // A recycled holder drops the watcher and the count of the row it showed before.
        holder.edt_viewed.removeTextChangedListener(holder.watcher);
        // Removing the watcher before clearing matters: otherwise the clear would fire the
        // previous row's watcher with empty text and delete that standard's entry from
        // studentlist.
        holder.edt_viewed.setText("");

        holder.chk_satndard.setText("" + standardlist.get(position).getStandard());
        holder.txt_std_id.setText("" + standardlist.get(position).getStd_id());
        holder.edt_tot.setText("" + standardlist.get(position).getStudent());
        // Takes the first entry whose std equals this row's standard. For example, with entry {std
        // "5", student "12"}, row "5" shows 12 and other rows stay empty.
        if (studentlist.size() > 0) {
            for (int i = 0; i < studentlist.size(); i++) {
                if (holder.chk_satndard.getText().toString().equals(studentlist.get(i).getStd().toString())) {
                    holder.edt_viewed.setText(studentlist.get(i).getStudent().toString());
                    break;
                }
            }
        }
        // Moves the cursor to the end of the restored count so typing appends to it.
        if (!holder.edt_viewed.getText().toString().equals("")) {
            int pos = holder.edt_viewed.getText().length();
            holder.edt_viewed.setSelection(pos);
        }


        // The watcher is attached only after the restore, so restoring does not write the entry
        // again. It is stored in holder.watcher so the next bind can detach it.
        holder.edt_viewed.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (!holder.edt_viewed.getText().toString().equals("")) {
                    last_viewed = "" + holder.edt_viewed.getText().toString();
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches needs the whole text to match, so only exactly "0" is cleared,
                // while "05" stays. The clear re-fires this watcher with empty text, which removes
                // the standard's entry.
                if (holder.edt_viewed.getText().toString().matches("^0")) {
                    // Not allowed
                    holder.edt_viewed.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!holder.edt_viewed.getText().toString().equals("")) {


                    // Both values must parse as ints, or a NumberFormatException is thrown. The
                    // total is the bound getStudent text and the viewed count is the user's input.
                    int total_students = Integer.parseInt(holder.edt_tot.getText().toString());
                    int viewed_students = Integer.parseInt(holder.edt_viewed.getText().toString());


                    // Builds a snapshot of the row's texts (standard, viewed, total, id), all
                    // stored as strings.
                    StandardSabha modelstudent = new StandardSabha();
                    modelstudent.setStd("" + holder.chk_satndard.getText().toString());
                    modelstudent.setStudent("" + holder.edt_viewed.getText().toString());
                    modelstudent.setTotal_student("" + holder.edt_tot.getText().toString());
                    modelstudent.setStd_id("" + holder.txt_std_id.getText().toString());
                    // Any entry with the same standard is removed before the add, so changing "12"
                    // to "15" replaces the entry instead of adding a second one.
                    if (studentlist.size() > 0) {
                        String compare = holder.chk_satndard.getText().toString();
                        Log.i("TAG", "unsel-->" + holder.chk_satndard.getText());
                        for (int i = 0; i < studentlist.size(); i++) {
                            String compare2 = studentlist.get(i).getStd().toString();
                            Log.i("std", compare);
                            Log.i("tempstd", compare2);
                            if (compare2.equals(compare)) {
                                Log.i("REM", "--->" + compare2);
                                studentlist.remove(i);
                            }
                        }
                    }

                    studentlist.add(modelstudent);
                    Log.i("TAG", "sel-->" + holder.chk_satndard.getText());
                } else {
                    // An empty field removes the standard's entry, so a cleared row leaves no
                    // count recorded.
                    if (studentlist.size() > 0) {
                        String compare = holder.chk_satndard.getText().toString();
                        Log.i("TAG", "unsel-->" + holder.chk_satndard.getText());
                        for (int i = 0; i < studentlist.size(); i++) {
                            String compare2 = studentlist.get(i).getStd().toString();
                            Log.i("std", compare);
                            Log.i("tempstd", compare2);
                            if (compare2.equals(compare)) {
                                Log.i("REM", "--->" + compare2);
                                studentlist.remove(i);
                            }
                        }
                    }

                }


            }
        });

    }

    @Override
    public int getItemCount() {
        return standardlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView chk_satndard, edt_tot, txt_std_id;
        public EditText edt_viewed;
        /**
         * Kept so onBindViewHolder can detach the watcher of the row this holder showed before.
         */
        TextWatcher watcher;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            chk_satndard = itemView.findViewById(R.id.chk_satndard);
            edt_tot = itemView.findViewById(R.id.edt_tot);
            edt_viewed = itemView.findViewById(R.id.edt_viewed);
            txt_std_id = itemView.findViewById(R.id.txt_std_id);

        }
    }
}
