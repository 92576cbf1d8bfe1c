/*
 * Copies every raw resource bundled with the app into an audio folder under the app's
 * external-storage folder, naming each copy after its entry name plus .mp3. The constructor
 * creates both folders; doInBackground then calls listRaw, which finds each raw id by reflection
 * and hands it to copyResources.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.apache.commons.io.IOUtils;

public class CW_Copy_Audio extends AsyncTask<Void, Void, Void> {


    Context context;
    /**
     * Raw resource ids in the order getFields returns them; static, so each run replaces it for
     * every instance.
     */
    public static int[] list;
    String app_folder,audio_folder;
    File appFolder,audioFolder;

    public CW_Copy_Audio(Context context){
        this.context = context;

        appFolder = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_folder));
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }

        // Made after appFolder because mkdir creates only the last path segment and needs its
        // parent to exist.
        audioFolder = new File(appFolder, context.getResources().getString(R.string.audio));
        if (!audioFolder.exists()) {
            audioFolder.mkdir();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        listRaw();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    public void listRaw() {

        Field[] toCheck = R.raw.class.getFields();

        list = new int[toCheck.length];

        for (int i = 0; i < toCheck.length; i++) {

            String str = toCheck[i].getName();

            // Turns the field name back into its id at run time.
            list[i] = context.getResources().getIdentifier(str, "raw", context.getPackageName());

            copyResources(list[i]);
        }
    }

    public void copyResources(int resourceId) {

        InputStream ins = context.getResources().openRawResource(resourceId);

        String str_res = context.getResources().getResourceEntryName(resourceId) + ".mp3";

        File mp3File = new File(audioFolder, str_res);

        // Files already present are skipped, so an earlier copy is never overwritten.
        if (!mp3File.exists()) {

            OutputStream os = null;
            try {

                os = new FileOutputStream(new File(audioFolder, str_res));

                int intReadByes = 0;
                byte[] bytesBuffer = new byte[1024];

                while ((intReadByes = ins.read(bytesBuffer, 0, bytesBuffer.length)) != -1) {

                    os.write(bytesBuffer, 0, intReadByes);
                }

                ins.close();
                os.close();

            }
            catch (FileNotFoundException ex) {
                Log.e("Test", "Setup::copyResources - " + ex.getMessage());
            }
            catch (IOException ex) {
                Log.e("Test", "Setup::copyResources - " + ex.getMessage());
                // On a read or write error the partial file is removed, so a later run's exists
                // check does not skip it.
                IOUtils.closeQuietly(os);
                mp3File.delete();
            }
        }
        IOUtils.closeQuietly(ins);
    }
}
