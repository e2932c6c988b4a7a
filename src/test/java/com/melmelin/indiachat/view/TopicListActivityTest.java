/*
 * Robolectric tests for the topic grid: eleven rows in a fixed order, All and Other spanning wider
 * than the state cells with the invite row below, margins from the item decoration, taps opening
 * HomeActivity for result with a topic extra, the invite row sharing, and HomeActivity's back
 * result closing the list.
 */
package com.melmelin.indiachat.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import com.melmelin.indiachat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

    /**
     * JUnit makes a new instance per test method, so each test gets a fresh activity.
     */
    private TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class).setup().get();
    private RecyclerView list = activity.findViewById(R.id.rv_topics);

    private IntentForResult tap(int position) {
        // Rows are the grid's children in adapter order, since the stub RecyclerView adds one view
        // per item and recycles none.
        list.getChildAt(position).performClick();
        // Removes the start it returns, so successive taps each see their own.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void listShowsElevenTopicsInTheGrid() {
        String[] names = {"All", "Maharashtra", "Delhi", "Punjab", "Goa", "Gujarat", "Karnataka", "Kerala",
                "Tamilnadu", "Other", "Invite Friends & get faster match!"};
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i)).getText().toString());
        }

        View all = list.getChildAt(0), maharashtra = list.getChildAt(1), delhi = list.getChildAt(2);
        // More than twice a state cell's width shows All spans more columns than one state.
        assertTrue(all.getWidth() > 2 * maharashtra.getWidth());
        // Maharashtra and Delhi share a row.
        assertEquals(maharashtra.getTop(), delhi.getTop());
        // Other, at position 9, spans like All.
        assertEquals(all.getWidth(), list.getChildAt(9).getWidth());
        // The invite row sits below Other, on a row of its own.
        assertTrue(list.getChildAt(10).getTop() > list.getChildAt(9).getTop());

        MarginLayoutParams first = (MarginLayoutParams) all.getLayoutParams();
        MarginLayoutParams second = (MarginLayoutParams) maharashtra.getLayoutParams();
        // Decoration offsets become margins: 25 on top for the first row only, and 25 on the left
        // of a state cell.
        assertEquals(25, first.topMargin);
        assertEquals(0, second.topMargin);
        assertEquals(25, second.leftMargin);
    }

    @Test
    public void tappingATopicOpensHomeForResult() {
        IntentForResult state = tap(1);
        // 100 is the request code the list uses for HomeActivity.
        assertEquals(100, state.requestCode);
        assertEquals(HomeActivity.class.getName(), state.intent.getComponent().getClassName());
        // A state row passes its own name as the topic extra.
        assertEquals("Maharashtra", state.intent.getStringExtra("topic"));

        // All and Other pass no topic.
        assertNull(tap(0).intent.getStringExtra("topic"));
        assertNull(tap(9).intent.getStringExtra("topic"));
    }

    @Test
    public void tappingTheInviteRowStartsTheInviteIntent() {
        // The invite row starts the share intent itself, not HomeActivity.
        list.getChildAt(10).performClick();

        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void homeShowsItsTopicAndBackFinishesTheTopicList() {
        IntentForResult delhi = tap(2);
        // Built from the intent the tap produced, so it carries the Delhi topic.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, delhi.intent).setup().get();
        assertEquals("Delhi", ((TextView) home.findViewById(R.id.tv_topic)).getText().toString());

        // Back sets result 21 and finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // A cancelled result leaves the list open.
        shadowOf(activity).receiveResult(delhi.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        // Home's result code, 21, makes the list finish itself.
        shadowOf(activity).receiveResult(delhi.intent, shadowOf(home).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }
}
