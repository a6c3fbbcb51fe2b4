/*
 * Binds a horizontal row of per-game gift cards, each showing the game's icon and name, a coloured
 * gift count, and up to two gift titles. A "new" image is placed before each flagged gift. Every
 * card uses this adapter as its click listener and carries its bound GameInfoGiftBean as the view
 * tag. When the context is MainActivity, cards get a fixed width instead of the layout's own.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.bean.GameInfoGiftBean;
import com.privoto.gamelist.bean.Gift;
import com.privoto.gamelist.holder.GiftHolder;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.view.VerticalImageSpan;

public class GiftsListAdapter extends SimpleBaseRecycleViewAdapter<RecyclerView.ViewHolder>  {

    public GiftsListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class's onCreateViewHolder is called, but its return value is discarded; this
        // method builds the holder itself.
        super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(context).inflate(R.layout.index_gifts_item, parent, false);
        // Inflating with the parent and attachToRoot false gives the view
        // RecyclerView.LayoutParams, which is why the cast below holds. Only when hosted in
        // MainActivity is the card width forced to 275dp, converted to pixels for the screen
        // density.
        if(context instanceof MainActivity){
            ViewGroup.LayoutParams layoutParams =  view.getLayoutParams();
            ((RecyclerView.LayoutParams)layoutParams).width= BaseUtils.dip2px(context,275);
            view.setLayoutParams(layoutParams);
        }
        view.setOnClickListener(this);

        return new GiftHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof  GiftHolder){
            GiftHolder giftholder = (GiftHolder) holder;
            // The cast assumes every item in the base list is a GameInfoGiftBean.
            GameInfoGiftBean  model = (GameInfoGiftBean)getItem(position);
            displayImage(0,model.getGameIcon(),giftholder.index_gift_logo,R.color.transparent);
            giftholder.index_gift_name.setText(model.getGameName());
            giftholder.index_gift_num.setText("( ");
            // HTML font tags colour the count red and the suffix grey, and the result is appended
            // between the parentheses set around it.
            giftholder.index_gift_num.append(Html.fromHtml("<font color='#E45050'>"+model.getGiftToatl()+"</font><font color='#AAAAAA'>种</font>"));
            giftholder.index_gift_num.append(" )");
            // Holders are recycled and the loop below only appends, so the text is cleared first
            // to drop the previous item's gifts.
            giftholder.index_gift_details.setText("");
            for(int i = 0; i < model.getGiftList().size(); i++){
                Gift gift = model.getGiftList().get(i);
                // only the first two gifts are listed
                if(i==2){
                    // The ellipsis is added only when a third gift exists. For 5 gifts, titles 0
                    // and 1 are shown, then "...". For exactly 2 gifts, no ellipsis appears.
                    giftholder.index_gift_details.append("..." );
                    break;
                }
                if("1".equals(gift.getIsNew())){
                    VerticalImageSpan imgSpan = new VerticalImageSpan(context, R.mipmap.icon_gift_new);
                    // The four-character placeholder is covered from index 0 to 4 by the image
                    // span, so the icon draws in place of the text.
                    SpannableString spanString = new SpannableString("icon");
                    spanString.setSpan(imgSpan, 0, 4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    giftholder.index_gift_details.append(spanString);
                }
                giftholder.index_gift_details.append(" "+gift.getTITLE() +"   ");

            }
            // The row's tag is the bound item, so a click on the row hands over that bean.
            giftholder.itemView.setTag(getItem(position));

        }
    }

}
