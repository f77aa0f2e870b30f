/*
 * Drives the chat screen and the conversation history screen under Robolectric, with the test
 * environment started before each test. Logged in, a sent message must appear in the chat list and
 * clear the input box. It must also create one history row showing the partner's nickname and the
 * text, and a click on that row reopens the chat with the same user id. Logged out, sending must
 * start LoginActivity and create no conversation.
 */
package com.dradano.hx;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.LoginActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() {
        TestEnv.start();
    }

    /**
     * The nickname in the user_hx JSON extra is what the history row is later expected to show,
     * and userId is what its click must pass on.
     */
    private ChatActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", "dradano2")
                .putExtra("user_hx", "{\"nickname\":\"小白\",\"avatar\":\"\"}");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * Sets the input text and then clicks send, with no wait in between or after.
     */
    private void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
    }

    @Test
    public void sentMessageShowsInChatAndConversationList() {
        TestEnv.login();
        ChatActivity chat = openChat();
        send(chat, "你好");
        ListView listChat = (ListView) chat.findViewById(R.id.lv_chat);
        // One send gives exactly one adapter row, and the input box must be emptied afterwards.
        assertEquals(1, listChat.getAdapter().getCount());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat)).getText().toString());

        // A fresh history activity is built after the send, so it has to find the new conversation
        // on creation.
        ChatAllHistoryActivity history = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.lv_chat_history);
        assertEquals(1, list.getAdapter().getCount());
        // Builds row 0 straight from the adapter, with a null convertView, to read its name and
        // content texts.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("小白", ((TextView) row.findViewById(R.id.tv_chat_name)).getText().toString());
        assertEquals("你好", ((TextView) row.findViewById(R.id.tv_chat_content)).getText().toString());

        // Clicking row 0 must start ChatActivity with the conversation partner's id as userId.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dradano2", next.getStringExtra("userId"));
    }

    @Test
    public void sendWhileLoggedOutOpensLoginAndSendsNothing() {
        // There is no TestEnv.login call here, so the chat runs logged out.
        ChatActivity chat = openChat();
        send(chat, "你好");
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Besides the redirect, nothing may reach the chat manager: it must hold no conversation.
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
    }
}
