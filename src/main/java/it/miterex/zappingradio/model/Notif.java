/*
 * Simple message object that carries either a string payload or an integer action with an optional
 * extra integer; each constructor sets only its own fields and leaves the rest at their defaults.
 */
package it.miterex.zappingradio.model;

public class Notif {

    public String data;
    public int extraData;
    public int action;

    public Notif() {
    }

    public Notif(int action) {
        this.action = action;
    }

    public Notif(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public Notif(int action, int extraData) {
        this.action = action;
        this.extraData = extraData;
    }
}
