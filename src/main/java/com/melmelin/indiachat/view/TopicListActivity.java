/*
 * Shows a two-column grid of region topics followed by an invite entry. onCreate sets up the base
 * views and ChatInitializer, assigns context, then initViews builds the list and adapter. Tapping
 * a region opens HomeActivity for a result, carrying the name as the "topic" extra except for All
 * and Other. Tapping the invite entry launches NetworkUtils' invite intent. Any launched activity
 * that returns result code 21 closes this screen as well.
 */
package com.melmelin.indiachat.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmelin.indiachat.R;
import com.melmelin.indiachat.common.BaseActivity;
import com.melmelin.indiachat.common.ChatInitializer;
import com.melmelin.indiachat.common.ClickTracker;
import com.melmelin.indiachat.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity {

    private static final String TAG = TopicListActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private Context context;
    /**
     * The same list object is shared by the adapter and the span lookup, so positions mean the
     * same item in both.
     */
    private ArrayList<Topic> topics;
    private TopicAdapter adapter;

    @Override
    public void initViews() {

        recyclerView = findViewById(R.id.rv_topics);

        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 25 px of spacing around items; see SpacingDecoration for how the gaps add up.
        recyclerView.addItemDecoration(new SpacingDecoration(25));

        // first row and the last two rows span the full width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // topics is read at layout time, after it has been filled. With 11 items,
                // positions 0 ("All"), 9 ("Other") and 10 (invite) take both columns, and
                // positions 1–8 pair up into four rows.
                return position == 0 || position >= topics.size()-2 ? 2 : 1;
            }
        });

        topics = new ArrayList<>();

        topics.add(new Topic("All"));
        topics.add(new Topic("Maharashtra"));
        topics.add(new Topic("Delhi"));
        topics.add(new Topic("Punjab"));
        topics.add(new Topic("Goa"));
        topics.add(new Topic("Gujarat"));
        topics.add(new Topic("Karnataka"));
        topics.add(new Topic("Kerala"));
        topics.add(new Topic("Tamilnadu"));
        topics.add(new Topic("Other"));

        // The click handler recognises this entry by the substring "Invite", so the label must
        // keep that word.
        topics.add(new Topic("Invite Friends & get faster match!"));

        adapter = new TopicAdapter(topics);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch reads resultCode, not requestCode, so any activity started from here that
        // returns 21 finishes this one.
        switch (resultCode) {
            case 21:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        initBaseViews();
        ChatInitializer.init(getApplicationContext(), baseView);

        context = this;

        initViews();
    }

    /**
     * A raw adapter with a single view type; the cast in onBindViewHolder holds because
     * createHolder only ever makes TopicViewHolder.
     */
    private class TopicAdapter extends RecyclerView.Adapter {
        private List<Topic> topics;

        public TopicAdapter(List<Topic> topics) {
            this.topics = topics;
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindTopic((TopicViewHolder) viewHolder, i);
        }

        public void bindTopic(TopicViewHolder holder, int position) {
            holder.topicName.setText(String.valueOf(topics.get(position).getName()));
        }

        public TopicViewHolder createHolder(ViewGroup parent, int viewType) {
            final View topicView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_row, parent, false);
            return new TopicViewHolder(topicView);
        }

        public class TopicViewHolder extends RecyclerView.ViewHolder {
            public TextView topicName;

            public TopicViewHolder(View itemView) {
                super(itemView);
                topicName = itemView.findViewById(R.id.tv_topic_name);
                // Each holder gets its own listener, which looks up the position at click time, so
                // a recycled holder opens the topic it currently shows.
                itemView.setOnClickListener(new TopicClickListener(TopicAdapter.this));
            }

            class TopicClickListener implements View.OnClickListener {
                final TopicAdapter adapter;
                TopicClickListener(TopicAdapter adapter) {
                    this.adapter = adapter;
                }

                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(getApplicationContext());
                    Topic topic = adapter.topics.get(getAdapterPosition());
                    Intent intent = new Intent(TopicListActivity.this.context, HomeActivity.class);
                    if(topic.getName().contains("Invite")) {
                        try {
                            startActivity(NetworkUtils.getInviteIntent(TopicListActivity.this.context));
                        } catch (ActivityNotFoundException exception) {
                            Log.i(TAG, exception.getMessage());
                        }
                    } else {
                        // equalsIgnoreCase means "all" or "OTHER" would also send no topic extra,
                        // leaving HomeActivity unfiltered.
                        if (!topic.getName().equalsIgnoreCase("All") && !topic.getName().equalsIgnoreCase("Other")) {
                            intent.putExtra("topic", topic.getName());
                        }
                        // Request code 100 is ignored when the result comes back; only the result
                        // code is checked.
                        startActivityForResult(intent, 100);
                    }
                }
            }
        }
    }

    /**
     * Every item gets left, right and bottom offsets, and only the first gets a top offset. With
     * 25, the outer edges get 25, the gap between columns is 50 (right plus left) and the gap
     * between rows is 25 (one bottom).
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;

            // <= 0 matches position 0 and also NO_POSITION (-1), which a view being removed can
            // report.
            if (parent.getChildAdapterPosition(view) <= 0)
                outRect.top = spacing;
        }
    }

    /**
     * The name is both the displayed label and the value sent as the "topic" extra.
     */
    private class Topic {
        String name;

        public Topic(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
