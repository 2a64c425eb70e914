package it.miterex.zappingradio.model;

/**
 * The no-arg form leaves action at 0.
 */
public class SubscribeNotif {

    public int action;

    public SubscribeNotif() {
    }

    public SubscribeNotif(int action) {
        this.action = action;
    }
}
