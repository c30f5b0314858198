package com.fentafen.jpldictee.customsObjectsDatas;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.enumerations.StateAudio;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represente un enregistrement audio, avec son état de transcription et les images qui lui sont liées.
 * Cette classe est sérializable.
 */
public  class AudioData implements Serializable
{

    /**
     * Id de l'enregistrement
     */
    int id = 0;
    /**
     * Nom du fichier audio
     */
    String name;
    /**
     * Checksum du fichier audio
     */
    String checksum = "";
    /**
     * Durée du fichier audio
     */
    Double duration;
    /**
     * Nom complet du fichier audio dans les ressources sur ce mobile
     */
    String nameFile;
    /**
     * Date de mise à jour du fichier
     */
    String updateDate;
    /**
     * Langue de l'enregistrement ("Fr" par défaut)
     */
    String lang = "Fr";

    /**
     * mails auxquels sera envoyé le compte rendu
     */
    String[] recipents = null;

    /**
     * Les images liées à l'enregistrement
     */
    ArrayList<Imagelink>imagesLinked = new ArrayList<>();

    /**
     * Fichier audio de commentaire
     */
    String commentaryNameFile;
    /**
     * Identifiant de la matrice utilisée.
     */
    int matrice_id=0;

    /**
     * Etat de l'enregistrement
     */
   StateAudio stateAudio = StateAudio.not_Synchronised;

    /**
     *
     * @param name      Nom du fichier audio
     * @param duration  Durée du fichier audio
     */
    public AudioData(String name, Double duration)
    {
        this.name = name;
        this.duration = duration;
    }

    /**
     *
     * @param name              Nom de l'enregistrement
     * @param nameFile          Nom complet du fichier audio
     * @param commentaryName    Fichier audio du commentaire
     * @param duration          Durée de l'enregistrement audio
     * @param lang              Langue de l'enregistrement audio
     * @param images            Liste des images liées à l'enregistrement
     * @param mat               id de la matrice utilisée.
     */
    public AudioData(String name, String nameFile,String commentaryName, Double duration,String lang,ArrayList<Imagelink>images,int mat)
    {
        // Delegating first sets name and duration. The fields assigned after it override the field
        // defaults such as lang "Fr".
        this(name,duration);
        this.nameFile = nameFile;
        this.commentaryNameFile = commentaryName;
        this.lang = lang;

        // A null list keeps the empty default, so loops over imagesLinked never meet null. A
        // non-null list is kept as the same instance and is shared with the caller.
        imagesLinked = images==null?imagesLinked:images;

        // This must follow the assignment above so it walks the final list. Every linked image
        // file is rewritten on disk here, during construction.
        formateImages();
        matrice_id =mat;
    }

    /**
     * Contructeur d'un object à partir des datas d'un enregistrement existant
     * @param id        id de l'enrestrement
     * @param name      nom du fichier audio
     * @param checksum  checksum du fichier audio
     * @param duration  duration audio
     * @param date      date de l'enregistrement
     * @param lang      langue de l'enregistrement
     */
    public AudioData(int id,String name,String checksum,Double duration,String date,String lang)
    {
        this(name,duration);
        this.id         =   id;
        this.checksum   = checksum;
        // updateDate holds the converted display form, not the ISO string received.
        this.updateDate = convertDate(date);
        this.lang = lang;
    }

    /**
     * Limite la taille des images à 2048*2048 avec qualité à 80%
     */
    private void formateImages() {
        for (Imagelink i:imagesLinked) {
            i.limitSize();
        }
    }

    /**
     * Contructeur d'un object à partir de datas JSON
     * @param datas les données JSON de l'enregistrement
     * @return l'enregistrement, ou null si les données sont absentes ou incomplètes
     */
    public static AudioData audioDataFromJson(JSONObject datas)
    {
        // Null input gives null, as does any JSONException below.
        if(datas==null)
            return null;
        try {
            // Every key is required. A missing or mistyped key throws JSONException, and the
            // method returns null rather than a partial record.
            int id          = datas.getInt("id");
            String name     = datas.getString("name");
            String checksum = datas.getString("checksum");
            Double duration = datas.getDouble("duration");
            String trancript_status = datas.getString("transcription_status");
            String date     = datas.getString("updated_at");
            String lang     = datas.getString("lang");
            AudioData audioData    = new AudioData(id,name,checksum,duration,date,lang);
            // Any unlisted status, including an empty one, ends as failed_transcription. No server
            // status maps to not_Synchronised or deleting.
            switch (trancript_status)
            {
                case "is_transcribed":
                    audioData.stateAudio = StateAudio.synchronised;
                    break;
                case "is_transcribing":
                    audioData.stateAudio = StateAudio.transcribing;
                    break;
                case "failed_transcription":
                    audioData.stateAudio = StateAudio.failed_transcription;
                    break;
                default:audioData.stateAudio = StateAudio.failed_transcription;
            }

            return audioData;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Permet de convertir une date au format ISODate en un format spécifique
     * @param date date ISODate, par exemple 2020-07-29T16:17:19.000Z
     * @return la date au format MM-dd-yyyy HH:mm
     */
    public static String convertDate(String date)
    {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ");
        Date d = null;
        try {
            // The pattern reads an offset such as +0000, not the UTC letter Z.
            d = simple.parse(date.replaceAll("Z$", "+0000"));
        } catch (ParseException e) {
        }
        // Formatting uses the device default time zone, so the hour shown can differ from the one
        // in the source string, which carries its own offset. A July 29, 2020 16:17 local time
        // gives "07-29-2020 16:17".
        SimpleDateFormat simpl = new SimpleDateFormat("MM-dd-yyyy HH:mm");
        return simpl.format(d);
    }

    /**
     * Permet de renseigner le nom pour accéder à l'enregistrement audio
     * @param newNameFile nom complet du fichier audio
     */
    public void setNameFile(String newNameFile)
    {
        nameFile = newNameFile;
    }

    /**
     * synchronised falls to the default and yields an empty label. Only the four listed states get
     * a localized text.
     */
    public String getStringState(Context cont) {
        switch (stateAudio)
        {
            case transcribing:
                return cont.getString(R.string.transcribing);
            case not_Synchronised:
                return cont.getString(R.string.not_synchronized);
            case deleting:
                return cont.getString(R.string.deleting);
            case failed_transcription:
                return cont.getString(R.string.failed_transcription);
            default:
                return "";
        }
    }

    /**
     * Context.getDrawable(int) and Drawable.setTint require API level 21.
     */
    @TargetApi(21)
    public Drawable getDrawable(Context cont) {
        Drawable d;
        switch (stateAudio)
        {
            // transcribing and deleting return null, so callers must cope with no icon.
            case transcribing:
                return null;
            case not_Synchronised:
                d=cont.getDrawable(R.drawable.ic_not_synchronized);
                d.setTint(Color.parseColor("#418FC8"));
                break;

            case deleting:
                return null;
            case failed_transcription:
                d=cont.getDrawable(R.drawable.ic_failed_transcription);
                d.setTint(Color.parseColor("#DC2C64"));
                break;
            // synchronised and any other state share the transcribed icon.
            case synchronised:
            default:
                d=cont.getDrawable(R.drawable.ic_transcribed);
                d.setTint(Color.parseColor("#137DC1"));
        }
        return d;
    }

    /**
     * supprime toutes les images enregistrées sur le mobile liées à cet enregistrement
     */
    public void deleteAllImageLinked()
    {
        // Only the files on the device are deleted. The list entries stay, and the result of each
        // deletion is not checked.
        for (Imagelink i:imagesLinked) {
            i.deleteImage();
        }
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum){
        this.checksum = checksum;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration){
        this.duration = duration;
    }

    public String getNameFile() {
        return nameFile;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String date) {
        updateDate = date;
    }

    public StateAudio getStateAudio() {
        return stateAudio;
    }

    public void setStateAudio(StateAudio state){
        stateAudio = state;
    }

    public String[] getRecipents() {
        return recipents;
    }

    public void setRecipents(String[] recipents) {
        this.recipents = recipents;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCommentaryNameFile() {
        return commentaryNameFile;
    }

    public void setCommentaryNameFile(String commentaryNameFile) {
        this.commentaryNameFile = commentaryNameFile;
    }

    public int getMatrice_id() {
        return matrice_id;
    }
    public void setMatrice_id(int matrice_id) {
        this.matrice_id = matrice_id;
    }

    /**
     * This returns the live list, so changes made by callers change this record.
     */
    public ArrayList<Imagelink> getImagesLinked() {
        return imagesLinked;
    }
}
