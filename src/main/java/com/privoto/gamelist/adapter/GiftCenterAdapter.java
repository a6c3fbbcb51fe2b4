/*
 * Gift list that adds an optional summary header row at position 0 when today's new-gift count is
 * non-zero. That header shifts every gift row down by one. It also supplies a sticky section
 * header labelled for all gifts. getItemCount, getItemViewType, onBindViewHolder and getHeaderId
 * all branch on the same count, so the header row and the offset appear and vanish together.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privoto.gamelist.R;
import com.privoto.gamelist.holder.GiftHeader;
import com.privoto.gamelist.holder.GiftHolder;
import com.privoto.gamelist.holder.ViewHodlerHeader;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersAdapter;

public class GiftCenterAdapter extends GiftsListAdapter implements StickyRecyclerHeadersAdapter {
  /**
   * View type of the summary row. Every other row reports 2 and is built by the base adapter.
   */
  private final int type_top = 1;

  public GiftCenterAdapter(Context context) {
    super(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    if (viewType == type_top) {
      View layout = LayoutInflater.from(context).inflate(R.layout.giftlist_header, parent, false);
      holder = new GiftHeader(layout);
      layout.setOnClickListener(this);
    } else {
      holder = super.onCreateViewHolder(parent, viewType);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    // The summary row shows the count inside an HTML-coloured sentence and is tagged with the
    // count so a click handler can read it.
    if (holder instanceof GiftHeader  &&getToadyGiftSize() != 0) {
      GiftHeader giftHeader = (GiftHeader) holder;
      giftHeader.giftlist_size.setText(Html.fromHtml("<font color='#AAAAAA'>今日新增</font><<font color='#E45050'>" + getToadyGiftSize() + "</font></font><font color='#AAAAAA'>种新礼包></font>"));
      holder.itemView.setTag(getToadyGiftSize());

    } else  if (holder instanceof GiftHolder) {
      // Undoes the header offset before the base bind. With a count of 5, adapter position 3 binds
      // base item 2; with a count of 0, positions pass through unchanged.
      position = getToadyGiftSize() != 0 ? position - 1 : position;
      super.onBindViewHolder(holder, position);
      GiftHolder giftHolder = (GiftHolder) holder;
      giftHolder.go_gift_arrow.setVisibility(View.VISIBLE);
    }


  }

  @Override
  public long getHeaderId(int position) {
    // The summary row gets id -1 and every gift row id 0, so the gift rows share one sticky
    // header.
    if (getToadyGiftSize() != 0 && position == 0) {
      return -1;
    } else {
      return 0;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_index_header, parent, false);

    return new ViewHodlerHeader(view);
  }

  @Override
  public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

    ViewHodlerHeader holder = (ViewHodlerHeader) viewholder;
    holder.head_title.setText("全部礼包");

  }

  @Override
  public int getItemViewType(int position) {
    super.getItemViewType(position);
    // The base type is discarded. Position 0 is the summary row only when the count is non-zero;
    // every other row is type 2.
    return getToadyGiftSize() != 0 && position == 0
        ? type_top : 2;

  }

  @Override
  public int getItemCount() {
    int count = super.getItemCount();
    // One extra row for the summary header when there are new gifts today.
    if (getToadyGiftSize() != 0) {
      count++;
    }

    return count;
  }

  /**
   * Drives the header row and the position offset. The setter does not notify the list, so a
   * change shows only after the list is next refreshed.
   */
  private int toadyGiftSize;

  public int getToadyGiftSize() {
    return toadyGiftSize;
  }

  public void setToadyGiftSize(int toadyGiftSize) {
    this.toadyGiftSize = toadyGiftSize;
  }


}
