/*
 * Screen that loads the device's music through MusicLoader, lists it with MusicAdapter and lets
 * the user toggle items for syncing. The adapter is created only after loading finishes, and it
 * shares the same list object as musicList, so selection flags set on items are seen by both. Each
 * click flips one item's flag, redraws that row and refreshes the selected/total count on the
 * button.
 */
package com.evmero.hband.j_l.music;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.util.thread.ThreadPoolsUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicTestActivity extends BaseActivity {
    private static final String TAG = "MusicTestActivity";
    @BindView(R.id.rvMusic)
    RecyclerView rvMusic;

    @BindView(R.id.btnUpdate)
    Button btnUpdate;

    List<Music> musicList = null;
    MusicLoader musicLoader = null;

    MusicAdapter adapter;

    @Override
    public View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_music_test, null);
    }

    @Override
    public void initData() {
        initHeadView("音乐传输");
        initRecyclerView();

    }

    private void initRecyclerView() {
        musicLoader = new MusicLoader(this.getContentResolver());
        musicList = new ArrayList<>();
        // doBackground runs the content-resolver query through the thread pool; onDo then takes
        // the returned list and builds the view.
        HBThreadPools.getInstance().executeWitSmartCall(new ThreadPoolsUtil.SmartCall<List<Music>>() {
            @Override
            public List<Music> doBackground() {
                return musicLoader.loadAll();
            }

            @Override
            public void onDo(List<Music> musics) {
                // 加载音乐
                musicList.addAll(musics);
                for (Music music : musicList) {
                    Logger.t(TAG).i("-加载音乐-" + music.toString());
                }
                Logger.t(TAG).i("-加载音乐- ~~~~~~~~~~~~ " + musicList.size());
                // Passes the activity's own list, so updateSelectCount can read either
                // adapter.musicList or musicList and see the same items.
                adapter = new MusicAdapter(MusicTestActivity.this, MusicTestActivity.this.musicList);
                rvMusic.setLayoutManager(new LinearLayoutManager(MusicTestActivity.this));
                rvMusic.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                adapter.setMusicItemClickListener(new MusicAdapter.OnMusicItemClickListener() {
                    @Override
                    public void onMusicItemClick(Music music, int position) {
                        music.setSelected(!music.isSelected());
                        adapter.notifyItemChanged(position);
                        updateSelectCount();
                    }
                });
            }
        });


    }

    /**
     * Only reached from the click listener, which exists only after adapter is set. With 3 of 10
     * items selected, the button label ends in (3/10).
     */
    private void updateSelectCount() {
        int count = 0;
        for (Music music : adapter.musicList) {
            if (music.isSelected()) {
                count++;
            }
        }
        btnUpdate.setText("同步音乐至手机" + "(" + count + "/" + musicList.size() + ")");
    }
}
