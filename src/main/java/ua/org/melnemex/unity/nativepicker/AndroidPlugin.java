package ua.org.melnemex.unity.nativepicker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * One instance serves one picker at a time, because each showPicker call overwrites the callback
 * object and the UTC offset.
 */
public class AndroidPlugin implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, DialogInterface.OnDismissListener
{
	long _offsetFromUtc = 0;

	DatePickerDialog _datePickerDialog;
	TimePickerDialog _timePickerDialog;

	String _callbackObject;

	public AndroidPlugin ()
	{
	}
	
	public void showPicker (final int pickerType, final ArrayList<String> items, final long selectedItem, final String callbackObject)
	{
		// The offset is in seconds (getOffset returns milliseconds). It is taken at the selected
		// time, not now, so a date on the other side of a daylight-saving change gets its own. The
		// wall-clock-as-UTC value is first moved back by its offset, so the offset is the one in
		// force at the real instant, also on the day of a change.
		TimeZone zone = TimeZone.getDefault ();
		_offsetFromUtc = zone.getOffset (selectedItem * 1000L - zone.getOffset (selectedItem * 1000L)) / 1000;

		_callbackObject = callbackObject;

		// Each dialog is built inside runOnUiThread, so showPicker may be called from a non-UI
		// thread.
		if (pickerType == 0) // default picker
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					String []stringItems = new String [items.size ()];
					items.toArray (stringItems);

					// Setup picker items
					AlertDialog.Builder builder = new AlertDialog.Builder (UnityPlayer.currentActivity);
					// Here selectedItem is the preselected index; -1 leaves nothing checked.
					builder.setSingleChoiceItems (stringItems, (int) selectedItem, new DialogInterface.OnClickListener()
					{
						public void onClick (DialogInterface dialog, int id)
						{
						}
					});

					// Setup button listeners
					builder.setPositiveButton ("OK", new DialogInterface.OnClickListener ()
					{
						public void onClick (DialogInterface dialog, int id)
						{
							AlertDialog alertDialog = (AlertDialog) dialog;
							// This is -1 if nothing is checked when OK is pressed.
							int itemIndex = alertDialog.getListView ().getCheckedItemPosition ();

							String itemIndexStr = String.valueOf (itemIndex);
							UnityPlayer.UnitySendMessage (_callbackObject, "ItemPicked", itemIndexStr);
						}
					});

					builder.setNegativeButton ("Cancel", new DialogInterface.OnClickListener ()
					{
						public void onClick (DialogInterface dialog, int id)
						{
							cancel ();
						}
					});

					builder.setCancelable (false);

					builder.create ();
					builder.show ();
				}
			});
		}
		else if (pickerType == 1) // datepicker
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// selectedItem is local wall-clock time counted as UTC seconds, and
					// subtracting the offset gives the real instant. For example, offset 7200 and
					// selectedItem 86400 give 79200000 ms, which the picker shows as local
					// midnight one day after the epoch.
					long timestamp = (selectedItem - _offsetFromUtc) * 1000L;
					Date selectedDate = new Date (timestamp);

					_datePickerDialog = new DatePickerDialog (UnityPlayer.currentActivity, AndroidPlugin.this, selectedDate.getYear() + 1900, selectedDate.getMonth(), selectedDate.getDate());
					_datePickerDialog.setOnDismissListener (AndroidPlugin.this);
					_datePickerDialog.show ();
				}
			});
		}
		else if (pickerType == 2) // timepicker
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					long timestamp = (selectedItem - _offsetFromUtc) * 1000L;
					Date selectedDate = new Date (timestamp);

					_timePickerDialog = new TimePickerDialog (UnityPlayer.currentActivity, AndroidPlugin.this, selectedDate.getHours (), selectedDate.getMinutes (), DateFormat.is24HourFormat (UnityPlayer.currentActivity));
					_timePickerDialog.setOnDismissListener (AndroidPlugin.this);
					_timePickerDialog.show ();
				}
			});
		}
	}

	public void onTimeSet(TimePicker timePicker, int hour, int minute)
	{
		_timePickerDialog.setOnDismissListener (null);
		// The result is seconds since midnight with no date part, so 13:30 gives 48600.
		String value = String.valueOf (hour * 60 * 60 + minute * 60);
		UnityPlayer.UnitySendMessage (_callbackObject, "ItemPicked", value);
	}

	public void onDateSet (DatePicker datePicker, int year, int month, int dayOfMonth)
	{
		// Clearing the dismiss listener stops the dismissal that follows a pick from also sending
		// PickerCanceled.
		_datePickerDialog.setOnDismissListener (null);
		// Date(year-1900, month, day) is local midnight. Adding that day's offset turns it back into
		// the wall-clock-as-UTC seconds that showPicker received.
		long midnight = new Date(year - 1900, month, dayOfMonth).getTime ();
		String value = String.valueOf (midnight / 1000 + TimeZone.getDefault ().getOffset (midnight) / 1000);
		UnityPlayer.UnitySendMessage (_callbackObject, "ItemPicked", value);
	}

	public void onDismiss (DialogInterface dialog)
	{
		cancel ();
	}

	void cancel ()
	{
		UnityPlayer.UnitySendMessage (_callbackObject, "PickerCanceled", "");
	}
}
