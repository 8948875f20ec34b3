/*
 * Loads the word list from the raw resource wordfilter. It reads the bytes, decodes them as UTF-8
 * and passes the text to getWords, which splits it into lines, runs each line through
 * StringUtils.checkStr and keeps the non-empty results.
 */
package com.ixsatro.gameshow.tools.wordFilter;

import android.content.Context;
import android.text.TextUtils;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class FileRead {

    public static ArrayList<String> read(Context context){

        // Stays null if anything in the try block throws, so callers must handle a null list.
        ArrayList<String> mSensitiveWord = null;
        try {
            InputStream in = context.getResources().openRawResource(R.raw.wordfilter);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            String text = EncodingUtils.getString(buffer, "UTF-8");
            in.close();

            mSensitiveWord = getWords(text);
        }catch (Exception e){
            e.printStackTrace();
        }

        return mSensitiveWord;
    }

    public static ArrayList<String> getWords(String text){
        String[] wrods = text.split("\n");
        int len = wrods.length;
        ArrayList<String> result = new ArrayList<String>();
        for(int i = 0; i < len; i++){
            String cha = StringUtils.checkStr(wrods[i]);
            // Blank lines, and lines that checkStr turns into empty text, are dropped.
            if(!TextUtils.isEmpty(cha)){
                result.add(cha);
            }
        }
        return result;
    }

}
