/*
 * Collects a user's profile from a form, either to create a new user or to edit the current one,
 * and saves it. onCreate binds the widgets. When the launching intent's action is EDIT, it also
 * fills them from the current user and locks the name field. The save button runs makeUser, which
 * validates the form and returns null after showing a toast on the first blocking error. A
 * non-null user is stored locally and pushed to the online service when OnlinePreferences reports
 * the user as active. The screen then closes, or, for a new user when DataKeeper.isFrench() is
 * true, moves on to PreOnlineActivity.
 */
package net.callanix.WeightLog.users;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.data.dao.UserDao;
import net.callanix.WeightLog.services.DataWriterService;
import net.callanix.WeightLog.tools.SerializableUtils;
import net.callanix.WeightLog.tools.online.OnlinePreferences;

public class CreateUserActivity extends Activity {
	
	/**
	 * Intent action values. onCreate and makeUser compare the action only against EDIT, so any
	 * other action, CREATE included, opens an empty form for a new user.
	 */
	public static final String CREATE = "create";
	public static final String EDIT = "edit";
	
	private EditText userNameEdit;
	private EditText passwordEdit;
	private EditText heightEdit;
	private EditText goalEdit;
	private DatePicker datePicker;
	private RadioButton femaleButton;
	private RadioButton maleButton;
	private RadioButton metricButton;
	private RadioButton imperialButton;
	/**
	 * Set once in onCreate; decides whether a successful save just closes the screen or may
	 * continue to PreOnlineActivity.
	 */
	private boolean editMode;
	
   @SuppressLint("NewApi")
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_user);   
        findWidgets();
        
        // setSpinnersShown and setCalendarViewShown exist only from API 11 on, which is why the
        // method suppresses the NewApi lint check; this guard keeps older devices from calling
        // them, and there the picker keeps its default look.
        if(Build.VERSION.SDK_INT > 10){
           datePicker.setSpinnersShown(true);
           datePicker.setCalendarViewShown(false);
        }
        
        Intent intent = getIntent();
        // The launching intent must carry an action, because equals is called on it directly;
        // makeUser repeats the same test to choose which User object to fill.
        if(intent.getAction().equals(EDIT)){
        	editMode = true;
        	prepareEdit();
        }
        else 
        	editMode = false;
        
		Button saveButton = findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveButtonClicked();
			}
		});
    }

   private void findWidgets(){
	   metricButton = findViewById(R.id.rb_metric);
       imperialButton = findViewById(R.id.rb_imperial);
       
	   userNameEdit = findViewById(R.id.userName);
	   passwordEdit = findViewById(R.id.password);
	   heightEdit = findViewById(R.id.height);
	   femaleButton = findViewById(R.id.rb_femmale);
	   maleButton = findViewById(R.id.rb_male);
	   datePicker = findViewById(R.id.birth_date);
	   goalEdit = findViewById(R.id.goal);
   }
   
   /**
    * Copies the current user into the widgets. The name field stays disabled, so an edit always
    * keeps the same user name.
    */
   private void prepareEdit(){
	   DataKeeper dk = DataKeeper.newInstance(this);
	   User user = dk.getCurrentUser();
	   
	   findWidgets();
	
	   userNameEdit.setEnabled(false);
	   
	   // unit: 0 = metric, 1 = imperial
	   if(user.getUnit() == 0) {
		   metricButton.setChecked(true);
           imperialButton.setChecked(false);
	   }
	   else {
		   metricButton.setChecked(false);
           imperialButton.setChecked(true);
	   }
	   
	   userNameEdit.setText(user.getName());
	   passwordEdit.setText(user.getPassword());
	   
	   heightEdit.setText(Float.toString(user.getHeight()));
	   
	   // -1 marks a goal that was never set; the goal field is then left empty.
	   if(user.getGoal() != -1)
		   goalEdit.setText(Float.toString(user.getGoal()));
	   
	   // sex: 0 = female, 1 = male
	   if(user.getSex() == DataKeeper.FEMALE){
		   femaleButton.setChecked(true);
		   maleButton.setChecked(false);
	   }
	   else{	   
		   femaleButton.setChecked(false);
		   maleButton.setChecked(true);
	   }
	   
	   // The stored birth date is epoch milliseconds. Splitting it in the default time zone gives
	   // the zero-based month that DatePicker.updateDate expects, e.g. a birthday in March gives
	   // month index 2.
	   Calendar c = new GregorianCalendar(Locale.getDefault());
	   c.setTimeInMillis(user.getBirthDate());
	   
	   datePicker.updateDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
   }
	
   /**
    * The local save always comes first, and the online update runs only after it. A null from
    * makeUser means a toast was already shown, and the form stays open for correction.
    */
   private void saveButtonClicked(){
    	UserDao ud = new UserDao(this);
    	User user = makeUser();
    
    	if(user != null){
    		
    		ud.save(user);
    		
    		OnlinePreferences op = new OnlinePreferences(this);
    		if(op.isActive(user)){
    			Intent intent = new Intent(this, DataWriterService.class);
    			intent.setAction("USER_UPDATE");
    			intent.putExtra("login", op.getUserEmail(user));
    			intent.putExtra("password", op.getUserPassword(user));
    			// The service receives the user serialized into an extra, along with the login and
    			// password that OnlinePreferences keeps for this user.
    			intent.putExtra("user", SerializableUtils.serialize(user));
    			startService(intent);
    		}
    		
    		if(editMode)
        		finish();
        	else if(DataKeeper.newInstance(this).isFrench()){
        		DataKeeper.newInstance(this).setCurrentUser(user);
        		Intent intent = new Intent(this, PreOnlineActivity.class);
    			startActivity(intent);
    			finish();
        	}
        	else {
        		finish();
        	}
    	}
    }
   
   private void showToast(String msg){
	   Toast toast = Toast.makeText(this, msg, 3);
       toast.show();
   }
   
   /**
    * Checks run in a fixed order: name, height, goal, birth date, sex, unit. Each field is
    * assigned as soon as it passes, so when a later check returns null the object already holds
    * the values set before it. In edit mode that object is the one DataKeeper returned as current.
    */
   private User makeUser(){   	  
	   User user;
	   
	   if(getIntent().getAction().equals(EDIT))
		   user = DataKeeper.newInstance(this).getCurrentUser();
	   else
		   user = new User();
	   
	   //-- user name
	   String userName = this.getEditTextValue(R.id.userName);
	   // A name made only of whitespace is rejected, but a valid name is stored untrimmed.
	   if(userName.trim().equals("")){
		   this.showToast(this.getString(R.string.errmsg9));
		   return null;
	   }
	   
	   user.setName(getEditTextValue(R.id.userName));  
       
       //-- password
       user.setPassword(getEditTextValue(R.id.password));
      
       //-- height
       try{
     	  float h = Float.parseFloat(this.getEditTextValue(R.id.height));
     	  // A height below 2 only shows a warning; the value is still stored and saving goes on.
     	  if(h < 2)
     		  showToast(this.getString(R.string.errmsg6));
     	  user.setHeight(h);
       }
       catch(Exception ex){
     	  // A blank or non-numeric height, unlike a small one, stops the save.
     	  this.showToast(this.getString(R.string.errmsg6));
     	  return null;
       }
       
       //-- goal
       try{
     	  float goal = Float.parseFloat(this.getEditTextValue(R.id.goal));
     	  user.setGoal(goal);
       }
       catch(Exception ex){
     	  // The goal is optional: an empty or unparsable value shows a toast but does not stop the
     	  // save, and the user keeps whatever goal it already had.
     	  this.showToast(this.getString(R.string.errmsg12));
       }
       
       
       //-- birth date
       user.setBirthDate(this.getDatePickerValue(R.id.birth_date));
       
       //-- sex
       if(!this.isRbChecked(R.id.rb_femmale) && !isRbChecked(R.id.rb_male)){
     	  this.showToast(this.getString(R.string.errmsg4));
     	  return null;
       }
       
       // A radio group with neither button checked stops the save. After both checks pass, "not
       // female" means male and "not metric" means imperial.
       if(!this.isRbChecked(R.id.rb_metric) && !isRbChecked(R.id.rb_imperial)){
     	  this.showToast(getString(R.string.errmsg8));
     	  return null;
       }
       
       if(this.isRbChecked(R.id.rb_femmale))
     	  user.setSex(DataKeeper.FEMALE);
       else
     	  user.setSex(DataKeeper.MALE);
       
       if(this.isRbChecked(R.id.rb_metric))
     	  user.setUnit(0);
       else
     	  user.setUnit(1);
       
       return user;
   }
   
   private String getEditTextValue(int id){
	   EditText edit = this.findViewById(id);
	   return edit.getText().toString();
   }
   
   /**
    * clearFocus makes the picker commit a value still being typed into a spinner before it is
    * read. The result is local midnight of the picked day, with the month kept zero-based as both
    * DatePicker and GregorianCalendar use it.
    */
   private long getDatePickerValue(int id){   	
	    DatePicker datePicker = this.findViewById(R.id.birth_date);
	    datePicker.clearFocus();
	    int year = datePicker.getYear();
	    int month = datePicker.getMonth();
	    int day = datePicker.getDayOfMonth();
	    GregorianCalendar cal = new GregorianCalendar(year, month, day);
	    return cal.getTimeInMillis();    	
   }
   
   private boolean isRbChecked(int id){
	   RadioButton rb = findViewById(id);
	   return rb.isChecked();
   }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


}
