/*
 * Backs a RecyclerView of channel buttons from a JSON array of channel objects. The constructor
 * starts one DownloadImageTask per channel, and the drawable list, which sets the item count,
 * grows as updateImages receives logos. Clicking a button builds ad params for that channel,
 * appends the saved params to the stream URL and passes the URL to the player activity. Focusing a
 * button reports the station id and title to the same activity. The shared jobject field is
 * reassigned in each handler before it is read.
 */
package com.evritra.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridElementAdapter extends RecyclerView.Adapter<GridElementAdapter.SimpleViewHolder>{

    private static final String TAG = "LoginActivity";
    private Context context;
    private List<Drawable> elements;

    private JSONArray dataArray;
    private JSONObject jobject;
    private int index;

    /**
     * index and jobject are fields, so after the loop they hold the last channel. A JSONException
     * for one entry is printed and the loop moves on, so that channel gets no download.
     */
    public GridElementAdapter(Context context, JSONArray jsonArray){
        this.context = context ;
        this.elements = new ArrayList<>();
        this.dataArray = jsonArray;

        for(int i=0;i<jsonArray.length();i++){
            this.index = i;
            Log.e(TAG, "Channel Index::: "+index);
            try{

                JSONObject jObj = jsonArray.getJSONObject(index);
                this.jobject = jObj;

                Log.e(TAG, "Channel Index Inner::: "+index);
                Log.e(TAG, "Channel Logo URL::: "+jobject.optString("imageURL") );
                String imageUrl = jobject.optString("imageURL").toString();

                // the downloaded logo is handed back through updateImages
                final DownloadImageTask task=  new DownloadImageTask(this, null, index);
                task.execute(imageUrl);


            }catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * List.add with an index inserts and shifts later entries right. It throws
     * IndexOutOfBoundsException when the index exceeds the current size, e.g. a logo for index 3
     * arriving while only one is stored.
     */
    public void updateImages(Bitmap img,int index) {
        BitmapDrawable drawable1 = new BitmapDrawable(context.getResources(), img);
        elements.add(index,drawable1);
    }

    public GridElementAdapter(Context context, Object o) {
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.channel_grid, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {

        Log.e(TAG, "onBindViewHolder::: "+position );

        // Places the logo above the button text; elements.get(position) needs a logo already
        // stored at that position.
        holder.button.setCompoundDrawablesWithIntrinsicBounds(null, elements.get(position), null, null);
        holder.button.setSingleLine(true);

        // Rereads the channel from dataArray at this position. Only JSONException is caught, so a
        // non-numeric stationId makes AdParams throw NumberFormatException out of the click.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{



                    JSONObject jObj = dataArray.getJSONObject(position);
                    jobject = jObj;



                    Log.e(TAG, "Channel Logo URL::: "+jobject.optString("imageURL") );

                    String url = jobject.optString("imageURL").toString();
                    String streamURL = jobject.optString("streamURL").toString();
                    String pathName = jobject.optString("pathName").toString();
                    String stationID = jobject.optString("stationId").toString();
                    String appName = jobject.optString("appName").toString();
                    String bundleID = jobject.optString("bundleID").toString();
                    String Params = jobject.optString("params").toString();

                    // AdParams is built before getParams is read, because its constructor already
                    // passes its encoded params to saveStreamParams.
                    AdParams params = new AdParams(context, stationID, appName,bundleID,Params);
                    SaveSession mSessionManager =  new  SaveSession(context);
                    String ADParams = mSessionManager.getParams();


                    // Every AdParams constructor sets the flag to true, so the saved params are
                    // appended. The casts below require context to be the player activity,
                    // otherwise they throw ClassCastException.
                    if(params.getAdsEnabled()){
                        streamURL = streamURL+ADParams;
                    }

                    ((JWPlayerViewExample) context).inJumpBack = false;
                    ((JWPlayerViewExample) context).playStream(streamURL, url, pathName);
                    ((JWPlayerViewExample)context).switchFullScreen();


                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        holder.button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // Only gaining focus acts: the station id is saved as the focused channel, and
                // both branches pass the same title to updateDateLabel.
                if(b){

                    try{

                        JSONObject jObj = dataArray.getJSONObject(position);
                        jobject = jObj;


                        Log.e(TAG, "Station ID::: "+jobject.optString("stationId") );
                        String stationID = jobject.optString("stationId").toString();
                        String channelTitle = jobject.optString("name").toString();

                        Log.e(TAG, "Channel Position::: "+stationID );


                        ((JWPlayerViewExample)context).saveFocusChannel(stationID);
                        if(!channelTitle.equals("Close Menu") && !channelTitle.equals("Logout")) {
                            ((JWPlayerViewExample)context).updateDateLabel(channelTitle);
                        }else{
                            ((JWPlayerViewExample)context).updateDateLabel(channelTitle);
                        }


                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows stored logos, not the length of dataArray, so a channel appears only
        // once its logo has been added.
        return elements.size();
    }


    public void setSelectedButton(int position){

    }


    @Override
    public long getItemId(int i) {
        return i;
    }


    @SuppressWarnings("UnusedDeclaration")
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public final Button button;


        public SimpleViewHolder(View itemView) {
            super(itemView);
            // Requires the channel_grid layout to contain a Button with the id button.
            button = itemView.findViewById(R.id.button);
        }

    }
}
