package com.privoto.gamelist;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.activity.user.LoddingActivity;
import com.privoto.gamelist.adapter.IndexRecyclerViewAdapter;
import com.privoto.gamelist.bean.BannerInFo;
import com.privoto.gamelist.bean.GameDetail;
import com.privoto.gamelist.view.swiperefreshendless.HeaderViewRecyclerAdapter;

import org.junit.Test;

/**
 * The README's start: Robolectric is the app's host here. It launches the splash, grants the permissions it asks
 * for as a user would, lets it open the main screen and prints what the home screen shows.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        LoddingActivity splash = launch(LoddingActivity.class);
        SplashTest.grantPermissionsAndWait(splash);
        final MainActivity main = (MainActivity) next(splash);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        final IndexRecyclerViewAdapter games = (IndexRecyclerViewAdapter) ((HeaderViewRecyclerAdapter) list.getAdapter()).getmWrappedAdapter();
        waitFor(() -> games.getBannerlist() != null && games.getItemCount() > 3);
        System.out.println("Title:   " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        for (BannerInFo b : games.getBannerlist()) System.out.println("Banner:  " + b.getTopicUrl());
        for (int i = 2; i < games.getItemCount(); i++) {
            Object o = games.getItem(i);
            if (o instanceof GameDetail) System.out.println("Game:    " + ((GameDetail) o).getGameName());
        }
    }
}
