/*
 * Shows performers as a RecyclerView list, one category_item row per entry, with the artist name
 * as the row's title. Tapping a row opens NomineeProfile with that title and the category code at
 * the same index in the R.array.category_codes resource. The constructor keeps the caller's list
 * reference, so later changes to it appear only after the adapter is notified.
 */
package rtp.mcc.com.rtp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import rtp.mcc.com.rtp.NomineeProfile;
import rtp.mcc.com.rtp.R;
import rtp.mcc.com.rtp.models.Performers;

public class PerformersAdapter extends RecyclerView.Adapter<PerformersAdapter.MyViewHolder> {

    /**
     * Read by position in onBindViewHolder and getItemCount. Its order must match the order of
     * R.array.category_codes for the click handler to pair names with codes.
     */
    private ArrayList<Performers> performersArrayList;
    private Context mContext;

    public PerformersAdapter(Context mContext ,ArrayList<Performers> performersArrayList){
        this.performersArrayList = performersArrayList;
        this.mContext = mContext;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView category_title ;
        public ImageView trophy_icon;

        /**
         * Runs once per inflated row. The typefaces are therefore loaded from assets each time a
         * holder is created, not each time a row is bound.
         */
        public MyViewHolder(View view) {
            super(view);
            trophy_icon = (ImageView) view.findViewById(R.id.trophy_icon);
            category_title = (TextView) view.findViewById(R.id.category_title);

            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "medium.OTF");
            Typeface font2 = Typeface.createFromAsset(mContext.getAssets(), "font.OTF");
            category_title.setTypeface(font2);
            // A TextView with marquee ellipsizing scrolls only while it is selected.
            category_title.setSelected(true);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NomineeProfile.class);
                    intent.putExtra("category", category_title.getText().toString());
                    // Indexes the resource array by the row's adapter position, e.g. row 2 sends
                    // category_codes[2]. The array needs at least as many entries as the list. A
                    // tap while the position is NO_POSITION (-1) would throw
                    // ArrayIndexOutOfBoundsException.
                    intent.putExtra("category_code", mContext.getResources().getStringArray(R.array.category_codes)[getAdapterPosition()]);
                    mContext.startActivity(intent);
                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Only the title is bound per row; trophy_icon keeps whatever the layout inflated.
        holder.category_title.setText(performersArrayList.get(position).getArtist_name());
    }

    @Override
    public int getItemCount() {
        return performersArrayList.size();
    }
}
