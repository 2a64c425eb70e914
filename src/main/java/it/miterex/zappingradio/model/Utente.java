/*
 * A plain holder of eight string fields with no checks, so any of them may be null or empty. The
 * sign-in paths store empty strings for whatever a provider does not supply; Twitter, for
 * instance, gives only a user name.
 */
package it.miterex.zappingradio.model;

/**
 * The signed-in user as stored by UtenteDataSource.
 */
public class Utente {

    private String firstName, lastName, mail, birthday, picture, fbid, gid, password;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
