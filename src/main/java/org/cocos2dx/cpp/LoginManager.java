/*
 * Wraps Facebook login and Firebase authentication for native game code and reports each outcome
 * through native callbacks. init must run first so the Facebook callback manager exists, and the
 * activity must forward onActivityResult so Facebook login results reach that manager. The
 * Facebook callback only reports a state code. FirebaseLogin, also reached through
 * CheckFirebaseLogin, either links the Facebook credential to the current Firebase user or signs
 * in with it; both paths end in FIRAuthLoginComplete or an empty firebaseLoginCallback.
 * VisitorLogin signs in anonymously and reports through the visitor callback. Async listeners run
 * on AppActivity._activity.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;

public class LoginManager
{
    
    /**
     * Stays null until init runs, which is why onActivityResult checks it.
     */
    private static CallbackManager fb_callbackManager_;
    private static ProfileTracker profileTracker;

	/**
	 * Receives empty strings for all three arguments when sign-in fails or yields no usable user.
	 */
	public static native void firebaseLoginCallback(String uid,String name,String photo_path);
	public static native void firebaseVisitorLoginCallback(String uid, boolean isVisitor);
	/**
	 * State codes: 0 success, 1 cancel, 2 error.
	 */
	public static native void facebookLoginCallback(int state);
	/**
	 * An empty result makes FIRAuthLoginComplete skip the photo download.
	 */
	public static native String getUsrPhotoPathCallback();// 获取默认头像的缓存文件夹

	public static void init() {
		// register the Facebook login callback
		fb_callbackManager_ = CallbackManager.Factory.create();
        com.facebook.login.LoginManager.getInstance().registerCallback(fb_callbackManager_,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                    
                    Log.d("Fast Restaurant","-----java-----facebook:onSuccess:----------"+loginResult);
                    
                    // Only the outcome is reported; Firebase sign-in is not started here.
                    facebookLoginCallback(0);
                }

                @Override
                public void onCancel() {
                	Log.d("Fast Restaurant","-----java-----facebook:onCancel:----------");
                	facebookLoginCallback(1);
                }

                @Override
                public void onError(FacebookException exception) {
                	Log.d("Fast Restaurant","-----java-----facebook:onError:----------");
                	facebookLoginCallback(2);
                }
            });
        
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };
	}

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(fb_callbackManager_ != null){
            // Hands the login activity's result to the callbacks registered in init.
            fb_callbackManager_.onActivityResult(requestCode, resultCode, data);
            Log.d("Fast Restaurant","-----java-----facebook:resultCode:----------"+resultCode);
        }
    }

	public static boolean IsFirbaseLoggedin()
	{
		// check whether a Firebase user is signed in
		FirebaseAuth mAuth = FirebaseAuth.getInstance();
		if (mAuth.getCurrentUser() != null) 
		{
			return true;
		}

		return false;
	}

	public static boolean isFacebookLoggedin()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A token that exists but has expired counts as logged out.
		boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

		Log.d("Fast Restaurant","-----java-----isFacebookLoggedin----------"+isLoggedIn);
        return isLoggedIn;
	}


	public static void FacebookLogin() 
    {
        // API 23 and above uses WEB_ONLY; older versions use WEB_VIEW_ONLY.
        if (Build.VERSION.SDK_INT >= 23) {
            com.facebook.login.LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        }else{
        	com.facebook.login.LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        }

		// The result comes back through onActivityResult and then to the FacebookCallback
		// registered in init.
		com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(AppActivity._activity, Arrays.asList("public_profile", "email"));
		
		Log.d("Fast Restaurant","-----java-----facebookLogin----------");
	}

	public static boolean FacebookLogout() 
	{
		// Without a valid token nothing is logged out and false is returned.
		if (isFacebookLoggedin())
		{
			com.facebook.login.LoginManager.getInstance().logOut();
			return true;
		}

		return false;
	}

	/**
	 * True only means Firebase sign-in has been started; its result arrives later through
	 * firebaseLoginCallback.
	 */
	public static boolean CheckFirebaseLogin()
	{
		// check user is signed in with Facebook
		if (isFacebookLoggedin())
		{
			FirebaseLogin(false);

			return true;
		}

		return false;
	}

	public static void FirebaseLogin(boolean is_visitor)
	{
		Log.d("Fast Restaurant","-----java-----FirebaseLogin---------is_visitor-"+is_visitor);
		// A visitor upgrades the existing user by linking; anyone else signs in directly with the
		// Facebook credential.
		if(is_visitor){
			FIRAuthLinkLogin();
		} else {
			FIRAuthLogin();
		}
	}


	//visitor login with facebook
	public static void FIRAuthLinkLogin(){
		// Requires a current Facebook access token, since getToken is called on it directly.
		AccessToken token = AccessToken.getCurrentAccessToken();
        final AuthCredential linkedCredential = FacebookAuthProvider.getCredential(token.getToken());

        if(linkedCredential != null){
        	// With no current Firebase user there is nothing to link to, so it falls back to a
        	// plain credential sign-in.
        	if(IsFirbaseLoggedin()){
        		final FirebaseAuth mAuth = FirebaseAuth.getInstance();
	        	// Linking attaches Facebook to the signed-in user and keeps that user's uid.
	        	mAuth.getCurrentUser().linkWithCredential(linkedCredential)
					.addOnCompleteListener(AppActivity._activity, new OnCompleteListener<AuthResult>() {
				    @Override
				    public void onComplete(@NonNull Task<AuthResult> task) {
				        if (task.isSuccessful()) {
				        	FirebaseUser currentUser = mAuth.getCurrentUser();

						    String uid = "";
						    String name = "";
						    Uri photo = null;

						    if(currentUser != null)
						    {
						        uid = currentUser.getUid();
						        // A user without a uid cannot be reported, so it retries as a
						        // plain sign-in.
						        if(uid == null || uid.equals(""))
						        {
						        	FIRAuthLogin();
						        	return;
						        }
						        name = currentUser.getDisplayName();
						        photo = currentUser.getPhotoUrl();
						    }else{
						    	FIRAuthLogin();
						    	return;
						    }

				            // Sign in success, update UI with the signed-in user's information
				            Log.d("Fast Restaurant","-----java-----FIRAuthLinkLogin-----success-----uid:"+uid+",name:"+name);
				            FIRAuthLoginComplete(uid, name, photo);
				        } else {
				            // linking failed, sign in with the Facebook credential instead
				            Log.d("Fast Restaurant","-----java-----FIRAuthLinkLogin-----failure-----"+task.getException());
				            // Any linking failure falls back to signing in with the same
				            // credential.
				            FIRAuthLogin();
				        }
				    }
				});
	        }else{
	        	FIRAuthLogin();
	        }
	    }

	}

	//user login with facebook
	public static void FIRAuthLogin() 
	{
		// Like FIRAuthLinkLogin, this needs a current Facebook access token.
		AccessToken token = AccessToken.getCurrentAccessToken();
        final AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

        if(credential != null){
	        final FirebaseAuth mAuth = FirebaseAuth.getInstance();
	        mAuth.signInWithCredential(credential)
				.addOnCompleteListener(AppActivity._activity, new OnCompleteListener<AuthResult>() {
				    @Override
				    public void onComplete(@NonNull Task<AuthResult> task) {
				        if (task.isSuccessful()) {
				            // Sign in success, update UI with the signed-in user's information
				            FirebaseUser currentUser = mAuth.getCurrentUser();

						    String uid = "";
						    String name = "";
						    Uri photo = null;

							if(currentUser != null)
							{
								uid = currentUser.getUid();
								if(uid == null || uid.equals("")){
									// A missing uid or user is reported as failure with empty
									// strings, the same as a failed task.
									firebaseLoginCallback("", "", "");
									return;
								}
								name = currentUser.getDisplayName();
	            		    	photo = currentUser.getPhotoUrl();
							}else{
								firebaseLoginCallback("", "", "");
								return;
							}

				            Log.d("Fast Restaurant","-----java-----FIRAuthLogin-----success-----uid:"+uid+",name:"+name);
				            FIRAuthLoginComplete(uid, name, photo);
				        } else {
				            // report the failure to the native side
				            Log.d("Fast Restaurant","-----java-----FirebaseLogin-----failure-----"+task.getException());
				            firebaseLoginCallback("", "", "");
				        }
				    }
				});
    	}
	}

	/**
	 * Sends only the path part of the photo URI to native code, empty if there is none, and tags
	 * crash reports with the uid. It then starts a download of the large photo into the native
	 * cache folder when that folder and the path are both non-empty.
	 */
	public static void FIRAuthLoginComplete(String uid, String name, Uri photo) {
	    Log.d("Fast Restaurant","-----java-----FirebaseLogin-----success-----uid:"+uid+",name:"+name+",photo"+photo);
		if(photo != null){
			firebaseLoginCallback(uid, name, photo.getPath());
		} else {
			firebaseLoginCallback(uid, name, "");
		}

		Crashlytics.setUserIdentifier(uid);

		String cacheFolder = getUsrPhotoPathCallback();
	    if(!"".equals(cacheFolder)&&photo != null&&!"".equals(photo.getPath())){
	        // The query is appended to the full URI string, while native code received only the
	        // path.
	        Common.loadImg(cacheFolder, photo+"?type=large");
	    }
	}

	/**
	 * Signs out of Firebase only; the Facebook session stays. Always returns true.
	 */
	public static boolean FirebaseLogout()
	{
		FirebaseAuth.getInstance().signOut();

		return true;
	}

    public static void VisitorLogin()
    {
    	FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInAnonymously()
            .addOnCompleteListener(AppActivity._activity, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
		            // A failed task, a null user or an empty uid all report ("", false).
		            if (task.isSuccessful()) {
		                // Sign in success, update UI with the signed-in user's information
		                FirebaseUser currentUser = mAuth.getCurrentUser();

		                String uid = "";
		                boolean isVisitor = false;

		                if(currentUser != null)
		                {
		                    uid = currentUser.getUid();
		                    if(uid == null || uid.equals("")){
	                        	firebaseVisitorLoginCallback("", false);
	                        	return;
	                        }
		                    // Reports the user's real anonymous flag rather than assuming true.
		                    isVisitor = currentUser.isAnonymous();
		                }else{
		                	firebaseVisitorLoginCallback("", false);
		                	return;
		                }
	                    
		                Log.d("Fast Restaurant","-----java-----VisitorLogin-----success-----uid:"+uid);
	                    firebaseVisitorLoginCallback(uid, isVisitor);

	                    // The crash reporter is tagged only after a successful visitor sign-in.
	                    Crashlytics.setUserIdentifier(uid);
		            } else {
		                // report the failure to the native side
		                Log.d("Fast Restaurant","-----java-----VisitorLogin-----failure-----"+task.getException());
		                firebaseVisitorLoginCallback("", false);
		                return;
		            }
                }
            });
    }

}
