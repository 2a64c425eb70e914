/*
 * Dialog showing one recorded stream: station logo, track art, title, artist, station name and
 * duration. Its controls close it, open a music link, or replay the recording. Replay posts the
 * same RecordStream on the default EventBus with its action set to play_record, then closes the
 * dialog.
 */
package it.miterex.zappingradio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.model.RecordStream;

import org.greenrobot.eventbus.EventBus;

public class RecordPopup extends Dialog {

    @BindView(R.id.imgRadio)
    ImageView imgRadio;
    @BindView(R.id.txt_artist)
    TextView txt_artist;
    @BindView(R.id.txt_song_title)
    TextView txt_song_title;
    @BindView(R.id.txt_station_name)
    TextView txt_station_name;
    @BindView(R.id.txt_record_duration)
    TextView txt_record_duration;
    @BindView(R.id.imgTrack)
    ImageView imgTrack;
    @BindView(R.id.btn_close)
    TextView btn_close;
    @BindView(R.id.btn_open_g_music)
    TextView btn_open_g_music;
    @BindView(R.id.btn_listen)
    TextView btn_listen;

    private Context mContext;
    /**
     * Kept by reference, so the action the listen control writes is visible to the caller's
     * object.
     */
    private RecordStream recordStream;

    public RecordPopup(Context mContext, RecordStream recordStream) {
        super(mContext);
        setCancelable(true);
        // A touch outside does not close it; the close control, a link or back does.
        setCanceledOnTouchOutside(false);
        this.mContext = mContext;
        this.recordStream = recordStream;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_record);

        // Binding looks views up in the inflated layout, so it must follow setContentView.
        ButterKnife.bind(this);

        // A null in recordStream or its station stops the rest of setup, including the button
        // listeners, and is only logged.
        try {

            // Station image paths not starting with http get a fixed URL prefix; full URLs pass
            // through unchanged.
            ImageLoader.getInstance().displayImage(recordStream.station.image.startsWith("http") ? recordStream.station.image : "http://images.example" + recordStream.station.image, imgRadio, Constants.UILOptions);

            // Track art loads only when iTunesImage is longer than 5 characters; otherwise
            // imgTrack keeps what the layout gives it.
            if (recordStream.iTunesImage != null && recordStream.iTunesImage.length() > 5) {
                ImageLoader.getInstance().displayImage(recordStream.iTunesImage, imgTrack, Constants.UILOptions);
            }
            txt_record_duration.setText(GlobalFunctions.getStringDuration(recordStream.duration));
            txt_station_name.setText(recordStream.station.name);
            txt_song_title.setText(recordStream.trackName);
            txt_artist.setText(recordStream.artistName);

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordPopup.this.dismiss();
                }
            });

            btn_open_g_music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent browserIntent;
                        // Uses the stored link when it is longer than 5 characters. Otherwise it
                        // opens a Play Store music search for artist and track, with the text
                        // encoded into the query.
                        if (recordStream.googleMusicLink.length() > 5) {
                            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(recordStream.googleMusicLink));
                        } else {
                            browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/search?c=music&q=" + Uri.encode(recordStream.artistName + " " + recordStream.trackName)));
                        }

                        mContext.startActivity(browserIntent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so the dialog closes even when googleMusicLink is null or
                    // no activity can open the link.
                    RecordPopup.this.dismiss();
                }
            });

            btn_listen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action is set before posting, so RecordStream subscribers see
                    // play_record on the object they receive.
                    recordStream.action = "play_record";
                    EventBus.getDefault().post(recordStream);

                    RecordPopup.this.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
