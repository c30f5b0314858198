/*
 * Wraps an email address with its id, whether it is a default address, whether it is selected for
 * sending, and a validity state. The state is recomputed from the address at construction and on
 * each setMail.
 */
package com.fentafen.jpldictee.customsObjectsDatas;

import com.fentafen.jpldictee.enumerations.StateMail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Recipient {


    private Boolean isDefault   =   false;
    private Boolean toSend      =   false;
    private StateMail state;
    private String mail;

    private int id;

    public Recipient(String mail, int id, boolean isDefaults)
    {
        this(mail,id);
        this.isDefault=isDefaults;
    }
    public Recipient(String mail, int id)
    {
        this.mail=mail;
        this.id = id;
        // Sets the state from the address just assigned, so a new Recipient never starts with a
        // null state.
        currentState();
    }

    private void currentState() {
        if(mail==null) {
            state = StateMail.Invalid;
            return;
        }
        // le seul controle fait est que l'adresse mail contient bien un @ et un point. Nous ne verifions pas que l'host est correcte

        //on détermine un pattern
        Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}");
        //puis on teste la chaine
        Matcher matcher = pattern.matcher(mail);
        if(matcher.matches())
            state = StateMail.Valid;
        else
            state=StateMail.Invalid;
    }

    public String getMail() {
        return mail;
    }
    public void setMail(String mail) {
        this.mail = mail;
        // Keeps the state in step with the new address, replacing any value set through setState.
        currentState();
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public StateMail getState() {
        return state;
    }
    /**
     * Overrides the computed state only until the next setMail call.
     */
    public void setState(StateMail state) {
        this.state = state;
    }
    public Boolean getToSend() {
        return toSend;
    }
    public void setToSend(Boolean toSend) {
        this.toSend = toSend;
    }
    public Boolean getDefault() {
        return isDefault;
    }
    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }
}
