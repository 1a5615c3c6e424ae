/*
 * Opens a category message screen for one thread through the base messages activity, with a
 * TCategoryMessagesFragment built for the category id from the launch intent. launch packs the
 * conversation, the category id and the origin into the intent. onCreate reads the category back
 * and picks the screen code. getCurrentConversation returns the conversation from the intent.
 */
package com.skt.prod.tmessage.activities.messages.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.AbsMessageFragment;
import com.skt.prod.tmessage.activities.base.TBaseMessagesActivity;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.application.TApplication;

public class TCategoryMessagesActivity
  extends TBaseMessagesActivity
{
  private static String emptyString = "";
  private int categoryIdExtra = 0;
  
  @Override
  public final AbsMessageFragment createFragment(ConversationInfo data)
  {
    // Relies on onCreate having set categoryIdExtra; before that, the field is 0.
    return TCategoryMessagesFragment.newInstance(data, this.categoryIdExtra);
  }
  
  public static void launch(Activity activity, long threadId, String recipient, int categoryId) {
    Intent intent = new Intent(TApplication.getInstance(), TCategoryMessagesActivity.class);
    intent.putExtra("thread_info", new ConversationInfo(threadId, recipient, categoryId));
    intent.putExtra("category_id", categoryId);
    intent.putExtra("from_where", 1);
    activity.startActivity(intent);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    Intent intent = getIntent();
    // A missing extra defaults to category 1. Only categories 4, 5 and 6 set a screen code; any
    // other value leaves the code the base set.
    this.categoryIdExtra = intent.getIntExtra("category_id", 1);
    
    setContentView(R.layout.activity_special_messages);
    switch (this.categoryIdExtra) {
    case 4: 
      this.screenCode = "sl.md";
      break;
    
    case 5: 
      this.screenCode = "ch.md";
      break;
    
    case 6: 
      this.screenCode = "pl.md";
    }
  }
  
  @Override
  public final ConversationInfo getCurrentConversation()
  {
    Intent intent = getIntent();
    
    ConversationInfo conversationInfo = (ConversationInfo)intent.getParcelableExtra("thread_info");
    
    return conversationInfo;
  }
}
