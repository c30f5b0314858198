/*
 * A titled list of SimpleWord entries in one language. It can be loaded from a text file with one
 * entry per line or from server JSON, and written back to JSON. toJson writes title, lang, id and
 * words, in the form fromJson reads; getJson writes only title and words.
 */
package com.fentafen.jpldictee.customsObjectsDatas;

import com.fentafen.jpldictee.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordGroup {

    private ArrayList<SimpleWord> words = new ArrayList<>();
    String title;
    private String lang;
    int id=0;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes on either side are
     * shared.
     */
    public WordGroup(String title, ArrayList<SimpleWord> words) {
        this(title);
        this.words = words;
    }
    public WordGroup(String title)
    {
        this.title=title;
    }

    private WordGroup(int id, String title, ArrayList<SimpleWord> words,String lang) {

        this(title, words);
        this.id = id;
        this.lang = lang;
    }

    /**
     * The title is derived from the path through Utils.getNameFile. Each line of the file goes
     * through parseLine, and lines for which it returns null are skipped.
     */
    public WordGroup(String path,String title,String lang) throws Exception {

        this.title = Utils.getNameFile(path);
        this.lang=lang;

        File fic = new File(path);
        String line;
        SimpleWord word;
        BufferedReader lecteurAvecBuffer = new BufferedReader(new FileReader(fic));
        while (true)
        {
            line = lecteurAvecBuffer.readLine();
            if(line==null) break;

            word=parseLine(line,lang);

            if (word != null) words.add(word);
        }

        lecteurAvecBuffer.close();
    }

    /**
     * Une ligne contient soit la forme écrite seule, soit "forme écrite;forme parlée"
     */
    private SimpleWord parseLine(String line,String lang) {
        // Trailing empty pieces are dropped by split. So "chat;cha" gives 2 pieces, "chat;" gives
        // 1, "a;b;c" gives 3 and yields null, and an empty line gives 1 piece, which produces a
        // word with empty forms.
        String[] splits=line.split(";");
        SimpleWord refWord=null;

        switch (splits.length) {

            default:
                break;

            // A line such as ";cha" also lands here, giving an empty written form.
            case 2:
                refWord=new SimpleWord(splits[0],splits[1],lang);
                break;

            case 1:
                refWord=new SimpleWord(splits[0],lang);
                break;
        }

        return refWord;
    }

    /**
     * An entry that SimpleWord.fromJson cannot read is added to the list as null. A missing id,
     * title, words or lang key makes the whole call return null.
     */
    public static WordGroup fromJson(JSONObject object) {
        try {
            int id=object.getInt("id");
            String title=object.getString("title");
            ArrayList<SimpleWord> words= new ArrayList<>();
            JSONArray arr=object.getJSONArray("words");

            for(int i=0;i<arr.length();i++)
                words.add(SimpleWord.fromJson(arr.getJSONObject(i)));
            String lang=object.getString("lang");
            return new WordGroup(id,title,words,lang);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The return in finally hands back whatever was filled in before any exception. With a null
     * lang, org.json's put leaves that key out.
     */
    public JSONObject toJson()
    {
        JSONObject toReturn=new JSONObject();
        try {
            toReturn.put("title",title);
            toReturn.put("lang", lang);
            toReturn.put("id",id);
            JSONArray array=new JSONArray();
            for(SimpleWord w:words) array.put(w.toJson());
            toReturn.put("words", array);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return toReturn;
        }
    }

    public String getTitle() {return title;}

    public ArrayList<SimpleWord> getWords() {return words;}

    /**
     * Unlike toJson, only title and words are written here.
     */
    public org.json.JSONObject getJson() throws org.json.JSONException {
        JSONArray array=new JSONArray();
        // Each word is written in the same form toJson uses, including its id and lang.
        for(SimpleWord w:words) array.put(w.toJson());
        return new org.json.JSONObject()
                .put("title", title)
                .put("words",array);

    }

}
