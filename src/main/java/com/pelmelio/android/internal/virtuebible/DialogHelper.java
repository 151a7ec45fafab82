/*
 * Builds the app's AlertDialog and ProgressDialog instances for an Activity; no method here calls
 * show(), so callers show the returned dialog themselves. Text for most dialogs is read from asset
 * files through AssetHelper, filled in with String.format where the asset holds placeholders, then
 * turned into styled text with Html.fromHtml and placed in an inflated TextView layout. Most
 * public factories end in createCustomDialog for one-button dialogs or createTwoButtonDialog for
 * two-button ones, then adjust cancelability or background on the built dialog. The
 * getting-started and TTS reminder dialogs link their buttons to stored preferences through
 * DismissClickListener and ReminderDismissListener.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.R;

//Dialog content and layouts
public final class DialogHelper {

	/**
	 * Read once when the class loads; when true, methods log their calls and print the stack
	 * traces of exceptions they catch.
	 */
	private final static boolean debug = AppConfig.isDebug();

	/**
	 * The getting-started and about dialogs share one builder and differ only in the title
	 * resource passed to it.
	 */
	public static AlertDialog createGettingStartedDialog( Activity context )
	{
		return buildGettingStartedDialog( context, R.string.title_gettingstarted );
	}
	/**
	 * Shared builder for the getting-started and about dialogs. It fills the asset text with two
	 * arguments in order, first the download description and then the app version name, so the
	 * asset's format specifiers must expect them in that order. With only one specifier the
	 * version is simply dropped, since String.format ignores extra arguments; a third specifier
	 * would throw MissingFormatArgumentException.
	 */
	private static AlertDialog buildGettingStartedDialog( Activity context, int titleResId )
	{
		String assetName = "getting_started.txt";
		String rawContent = AssetHelper.readText( context, assetName );
		
		String version;
		try {
			// versionName comes from this app's own installed PackageInfo; flags of 0 request no
			// extra package data.
			version = context.getPackageManager().getPackageInfo( context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Fallback text shown in place of the version when the package lookup fails.
			version = "x.x";
			if ( debug )
				e.printStackTrace();
		}
		String formattedHtml = String.format( rawContent,
        		DownloadDescriber.getInstance().getDescription( context ) ,
        		version );
		
		// Html.fromHtml runs after formatting, so any markup in the inserted description or
		// version is parsed as HTML too.
		Spanned content = Html.fromHtml( formattedHtml );
		
		StartupPrefs sPrefs = Preferences.getStartupPrefs();
		// Inflated with a null parent because the view is handed to the dialog builder, which
		// attaches it itself.
		View v = LayoutInflater.from( context ).inflate( R.layout.alertdialog_textview, null );

		TextView tv = (TextView)v.findViewById( R.id.textView );
		tv.setText( content );
		// An icon id of -1 makes createCustomDialog skip the icon, and the message is null so the
		// text appears only in the inflated view. The Done button's listener clears the first-time
		// startup flag.
		AlertDialog ad = createCustomDialog( 
				context, 
				titleResId,
				null,
				-1,
				v, 
				R.string.done, 
				new DismissClickListener(sPrefs) );
		// Overrides the setCancelable(true) applied by createCustomDialog, so the back key cannot
		// close the dialog. Done is then the only way out, and it is the path that runs
		// DismissClickListener and records that startup has been seen.
		ad.setCancelable( false );
		
		ad.setInverseBackgroundForced( true );
		
		return ad;
	}
	
	/**
	 * Uses the close/clear icon, whereas createResourceDialog gets the info icon through
	 * createInfoDialog.
	 */
	public static AlertDialog createResourceMessageDialog( Activity context, int titleResId, int messageResId )
	{
		return createIconDialog( 
				context, 
				titleResId, 
				context.getText(messageResId), 
				android.R.drawable.ic_menu_close_clear_cancel );
	}
	
	/**
	 * Create a dialog to display a tts engine availability reminder
	 * @param activity
	 * @param negativeResId not used
	 * @param cancelListener listener of the negative button
	 * @return
	 * 	the dialog, or <br>
	 *  null if the user asked not to be reminded again
	 */
	public static AlertDialog createTtsAvailabilityDialog( 
			Activity activity,
			int negativeResId, 
			DialogInterface.OnClickListener cancelListener )
	{
		if ( debug )
			Log.v( "ActivityHelper", "createTtsEngineAvailabilityDialog()" );

		String message;
		String title;
		int positiveResId; 
		int neutralResId = 0;
		CheckBox chkDontRemind = null;
		View extraView;
		boolean isExtendedRelease;
		
		
		// Inflate layout that supports checkbox
		extraView = LayoutInflater.from( activity ).inflate( R.layout.alertdialog_textandcheck, null );
		// Both children are looked up in the freshly inflated view; the checkbox text is set on
		// every path even when the checkbox ends up hidden.
		TextView optionalText = (TextView) extraView.findViewById( R.id.textView ) ;
		chkDontRemind = (CheckBox) extraView.findViewById( R.id.chkDontRemind );

		chkDontRemind.setText( R.string.text_dontRemind );
		
		// Below API level 4 the reminder cannot be switched off: no preference is read, the
		// checkbox is hidden, and the dismiss listener receives false so nothing is saved. The
		// neutral button reads Cancel on this path and Continue on the other.
		if ( AppVersion.getApiLevel() < 4 )
		{
			isExtendedRelease = false;
			message = AssetHelper.readText( activity, "tts_availability_predonut.txt" );
			title = activity.getString( R.string.title_TtsAvailability );
			positiveResId = R.string.install;
			neutralResId = R.string.cancel;
			
		}
		else
		{
			// Same class and key that ReminderDismissListener writes on dismiss; changing one side
			// without the other stops the opt-out from working.
			boolean dontRemind = Preferences.getOptionPrefs().getOption(
					activity.getApplicationContext().getClass(),
					"dont.remind.me",
					false );
			// Returns before any dialog is built, so callers must handle a null result.
			if ( dontRemind )
				return null;
			
			isExtendedRelease = true;
			message = AssetHelper.readText( activity, "tts_availability_extended.txt" );
			title = activity.getString( R.string.title_TtsExtendedAvailability );
			positiveResId = R.string.install;
			neutralResId = R.string.btnContinue; 
		}
		
		// Add html to content field
		Spanned content = Html.fromHtml( message );
		// The asset text is parsed as HTML and shown in the layout's TextView rather than as the
		// dialog message.
		optionalText.setText( content );
		
		if ( isExtendedRelease )
			chkDontRemind.setVisibility( View.VISIBLE );
		else
			chkDontRemind.setVisibility( View.GONE );
		
		// The title is already a resolved String, so the two-button builder that takes a
		// CharSequence title is used. The message is null because the HTML text lives in
		// extraView. The positive button starts the TTS install through InstallTtsClickListener;
		// neutralResId becomes the negative button and carries the caller's listener, which may be
		// null.
		AlertDialog alertDialog = DialogHelper.createTwoButtonDialog(
				activity, 
				title, 
				extraView, 
				null, 
				positiveResId, 
				new InstallTtsClickListener( activity ), 
				neutralResId, 
				cancelListener );
		
		// Runs on every dismissal, by button or back key, so the checkbox state is saved however
		// the dialog closes.
		alertDialog.setOnDismissListener( new ReminderDismissListener( isExtendedRelease, chkDontRemind, activity ));
		alertDialog.setInverseBackgroundForced( true );
		 
		 return alertDialog;
	}


	/**
	 * Creates an ok dialog with the info icon
	 * @param context
	 * @param titleResId
	 * @param infoMessage
	 * @return
	 */
    public static AlertDialog createInfoDialog( Activity context, int titleResId, CharSequence infoMessage )
	{
    	
    	return createIconDialog( context, titleResId, infoMessage, android.R.drawable.ic_dialog_info);
	}
    /**
     * Creates an 'ok' dialog with a custom icon
     * @param context
     * @param titleResId
     * @param infoMessage
     * @param resIconId no icon is set unless greater than 0
     * @return
     */
    public static AlertDialog createIconDialog( Activity context, int titleResId, CharSequence infoMessage, int resIconId )
    {
    	// Passes no custom view and no listener, so the OK button only dismisses the dialog.
    	return createCustomDialog( context, titleResId, infoMessage, resIconId, null, android.R.string.ok, null);
    }
    
    
    /**
     * Creates an OK dialog with customizable option. see param
     * @param context
     * @param titleResId
     * @param infoMessage optional
     * @param resIconId optional, ignored unless greater than 0
     * @param view optional
     * @param buttonResId
     * @param l optional
     * @return
     */
    public static AlertDialog createCustomDialog( 
    		Activity context, 
    		int titleResId,
    		CharSequence infoMessage,
    		int resIconId,
    		View view, 
    		int buttonResId, 
    		DialogInterface.OnClickListener l )
    {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder( context );
    	if ( resIconId > 0 )
    		builder.setIcon( resIconId );
	    builder.setTitle( titleResId );
		// Cancelable by default; callers that want only the button to close the dialog reset this
		// on the built dialog, as buildGettingStartedDialog does.
		builder.setCancelable( true );
	    builder.setPositiveButton( buttonResId, l );
		// Only null is skipped here, so an empty message is still set; createTwoButtonDialog skips
		// empty text as well.
		if ( infoMessage != null )
			builder.setMessage( infoMessage );
		if ( view != null )
			builder.setView( view );
		return builder.create();
    }
    
	//SuperEdition message
    private static AlertDialog createSeFeatureDialog(
				Activity activity, int titleResId, String restrictMessage ) {
		if ( debug )
			Log.v( "ActivityHelper", "createGetSeFeatureDialog()" );
		
		// Records an analytics event each time a restriction dialog is created, whether or not it
		// is later shown. Both createLimitedFeatureDialog and createFeatureSeDialog come through
		// here.
		FlurryManager.recordEvent( "license.restrict.fe" );

		// restrictMessage is parsed as HTML and placed in the inflated TextView, not set as the
		// dialog message.
		Spanned s = Html.fromHtml( restrictMessage );

		View extraView =
				LayoutInflater.from( activity ).inflate( R.layout.alertdialog_textview, null );
		TextView optionalText = (TextView) extraView.findViewById( R.id.textView );
		optionalText.setText( s );
		
		
		AlertDialog ask = createCustomDialog(
				activity, 
				titleResId, 
				null, 
				-1, 
				extraView,
				R.string.btnGetSE, 
				new GetPaidVersionOnClickListener( activity ) );
		
		ask.setInverseBackgroundForced( true );
		return ask;
	}
    
	/**
	 * One row starts checked at currentItemPosition, and -1 checks none. The tapped index arrives
	 * only in choiceListener's which argument; the OK and Cancel listeners receive the button
	 * constant instead.
	 */
	public static AlertDialog createSingleChoiceDialog(
            Activity context,
            int titleResId,
            CharSequence[] items,
            int currentItemPosition,
            DialogInterface.OnClickListener choiceListener,
            DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener )
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder( context );
    	builder.setIcon( android.R.drawable.ic_menu_set_as );
	    builder.setTitle( titleResId );
	    builder.setSingleChoiceItems( items, currentItemPosition, choiceListener );
		builder.setPositiveButton( android.R.string.ok, okListener );
		builder.setNegativeButton( android.R.string.cancel, cancelListener );
		return builder.create();            
    }
    

    
    public static AlertDialog createLimitedFeatureDialog(
			Activity activity, BibleReader bibleReader )
	{
		if ( debug )
			Log.v( "ActivityHelper", "createTtsLimitedForSE()" );
	
		// The asset text is a format string whose first specifier receives the name of book 43
		// from the given BibleReader.
		String raw = AssetHelper.readText( activity, "feature_limited_fe.txt" );

		String description = String.format( raw, bibleReader.getBook( 43 ).getName() );

		return createSeFeatureDialog(
				activity, R.string.title_limitedFeature, description );
	}

    /**
	 * 
	 * @param context
	 * @param title
	 * @param contentResId
	 * @param l optional
	 * @return
	 */
	public static AlertDialog createContinueDialog( 
			Activity context,  
			CharSequence title,
			int contentResId, 
			DialogInterface.OnClickListener l )
	{
		// Reaches createTwoButtonDialog through createTitledMessageDialog and createViewDialog, so
		// besides Continue it also has a Cancel button with no listener.
		return createTitledMessageDialog( context, title, context.getText( contentResId ), R.string.wordContinue, l );
	}
    
	public static AlertDialog createViewDialog( 
			Activity context, 
			CharSequence title,
			View contentView ,
			CharSequence message,
			int positiveButtonId, 
			DialogInterface.OnClickListener posClickListener )
	{
		// The negative button is always Cancel with a null listener, which only dismisses the
		// dialog.
		return createTwoButtonDialog( 
				context, 
				title, 
				contentView, 
				message,
				positiveButtonId, 
				posClickListener, 
				android.R.string.cancel, 
				null );
	}
	/**
	 * 
	 * @param context
	 * @param title
	 * @param contentView may be null
	 * @param message may be null
	 * @param buttonPosResId
	 * @param posClickListener
	 * @param buttonNegResId
	 * @param negClickListener
	 * @return
	 */
	public static AlertDialog createTwoButtonDialog( 
			Activity context, 
			CharSequence title,
			View contentView,
			CharSequence message,
			int buttonPosResId, 
			DialogInterface.OnClickListener posClickListener, 
			int buttonNegResId,
			DialogInterface.OnClickListener negClickListener )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
	    builder.setTitle( title );
		builder.setCancelable( true );
	    builder.setPositiveButton( buttonPosResId, posClickListener );
	    builder.setNegativeButton( buttonNegResId, negClickListener );
		// TextUtils.isEmpty treats null and "" alike, so either one leaves the dialog without a
		// message.
		if ( !TextUtils.isEmpty( message ) )
			builder.setMessage( message );
		if ( contentView != null )
			builder.setView( contentView );
		return builder.create();
	}
	
	/**
	 * Same shape as createContinueDialog, but takes the message text directly instead of a string
	 * resource id.
	 */
	public static AlertDialog createContinueMessageDialog( 
			Activity context, 
			CharSequence title,
			CharSequence content,
			DialogInterface.OnClickListener l )
	{
		return createViewDialog(
				context,
				title,
				null,
				content,
				R.string.wordContinue,
				l  );
	}
	
	public static AlertDialog createTitledMessageDialog( 
			Activity context, 
			CharSequence title,
			CharSequence content,
			int resIdButton,
			DialogInterface.OnClickListener l )
	{
		return createViewDialog(
				context,
				title,
				null,
				content,
				resIdButton,
				l  );
	}
	
    public static ProgressDialog createProgressDialog( Activity context, int titleResId, int messageResId, boolean indeterminate, boolean cancelable )
	{
		ProgressDialog progressDialog = new ProgressDialog(context);
		// A titleResId of 0 leaves the dialog untitled. messageResId must name a real string,
		// because getString throws Resources.NotFoundException otherwise.
		if( titleResId != 0 )
		{
			progressDialog.setTitle( titleResId );
		}
		progressDialog.setMessage( context.getString( messageResId ) );
		progressDialog.setIndeterminate( indeterminate );
		progressDialog.setCancelable( cancelable );
		
		return progressDialog;
	}

	public static AlertDialog createFeatureSeDialog( Activity context )
	{
		if ( debug )
			Log.v( "ActivityHelper", "createGetSeFeatureDialog()" );
		
		// Unlike createLimitedFeatureDialog, this asset text is passed on as is, with no format
		// arguments.
		String message = AssetHelper.readText( context, "get_virtuebible_se.txt" );
		
		return createSeFeatureDialog( context, R.string.title_featureSE, message );
	}

	public static AlertDialog createResourceDialog( 
				Activity activity, int titleResId, int messageResId )
	{
	    return createInfoDialog(
	    		activity, 
	    		titleResId, 
	   			activity.getText( messageResId ) );
	}

	public static AlertDialog createCancelDialog( Activity activity )
	{
		// Delegates to the TTS availability dialog, so this can return null once the reminder has
		// been switched off, and its negative button has a null listener.
		return createTtsAvailabilityDialog(
				activity,
				R.string.cancel,
				null );
	}

	public static AlertDialog createAboutDialog( Activity context ) 
	{
		// Same content as the getting-started dialog under an About title; pressing Done here also
		// clears the first-time flag.
		return buildGettingStartedDialog( context, R.string.about );
	}


}
