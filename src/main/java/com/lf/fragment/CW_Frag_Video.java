/*
 * Shows the MP4 videos in a folder on external storage in a two-column grid, newest first. The
 * folder is the out_temp string resource inside the app_folder directory. onCreateView inflates
 * the layout, finds rcv_video and starts loadCreation. That task shows a progress dialog, scans
 * the folder off the main thread into the static arr_lst1 through getImageFromSd, then dismisses
 * the dialog and binds the list through CW_Creation_Adpter.
 */
package com.lf.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtalor.pipcameravideomaker.R;
import com.lf.adapters.CW_Creation_Adpter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class CW_Frag_Video extends Fragment {


    View view;
    RecyclerView rcv_video;

    int screenheight, screenwidth;
    DisplayMetrics metrics;

    /**
     * Replaced on each scan and read in onPostExecute; static, so every instance of this fragment
     * shares it.
     */
    public static ArrayList<String> arr_lst1 = new ArrayList<>();
    public static File[] arr_files;
    ProgressDialog pd=null;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cw_frag_video,container,false);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        rcv_video = (RecyclerView)view.findViewById(R.id.rcv_video);

        // Runs after rcv_video is set, since onPostExecute attaches the adapter to it.
        new loadCreation().execute();

        return view;
    }

    private void getImageFromSd() {

        File stop = new File(Environment.getExternalStorageDirectory().toString(), getResources().getString(R.string.app_folder));

        File file = new File(stop, getString(R.string.out_temp));

        Log.e("file", "" + file.getAbsolutePath());

        // New list per scan, so old paths never carry over; when the folder is not a directory the
        // grid shows nothing.
        arr_lst1 = new ArrayList<>();
        if (file.isDirectory()) {

            arr_files = file.listFiles();

            // Sorted by modification time, newest first.
            Arrays.sort(arr_files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            int len = arr_files.length;

            for (int i = 0; i < arr_files.length; i++) {
                // skip files without an extension
                if (!arr_files[i].getName().contains(".")) {
                    continue;
                }
                // Suffix from the last dot: "clip.MP4" gives ".MP4", lowercased to ".mp4" and
                // kept; names with no dot are skipped above, since lastIndexOf would give -1 and
                // substring would throw.
                String ext_name = arr_files[i].getName().substring(arr_files[i].getName().lastIndexOf("."));
                String extension = "" + ext_name.toLowerCase();
                Log.e("extension", "" + extension);

                if (extension.equals(".mp4")) {
                    arr_lst1.add(arr_files[i].getAbsolutePath());
                }

            }

        }
    }

    public class loadCreation  extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            getImageFromSd();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in pd so onPostExecute can close it after the scan.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Loading Creation");
            pd.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            CW_Creation_Adpter adapter_history = new CW_Creation_Adpter(getActivity(),arr_lst1
            );
            rcv_video.setAdapter(adapter_history);
            // Two columns per row.
            GridLayoutManager glm = new GridLayoutManager(getActivity(),2);
            rcv_video.setLayoutManager(glm);
        }
    }
}
