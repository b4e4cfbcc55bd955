package com.lanverio.enblade;

import android.content.Context;
import android.widget.Toast;

import com.openfeint.api.OpenFeint;

public class AchievementUnlock {

	/**
	 * Does nothing unless the network is connected and a user is logged in. The achievement is
	 * loaded first so one already unlocked is not sent again. Only a failed unlock is reported, as
	 * a short toast.
	 */
	public void Unlock(String id, String nameAchievement, Context context){

	    if (OpenFeint.isNetworkConnected() && OpenFeint.isUserLoggedIn()) {
		
	        final com.openfeint.api.resource.Achievement achievement = new com.openfeint.api.resource.Achievement(id);
	    
	        // Load achievement
	        achievement.load(new com.openfeint.api.resource.Achievement.LoadCB() {
	            @Override
	            public void onSuccess() {

	                boolean unlockNow = !achievement.isUnlocked;

	                if (unlockNow) {

	                    achievement.unlock(new com.openfeint.api.resource.Achievement.UnlockCB() {
	                        @Override
	                        public void onSuccess(boolean newUnlock) {
	                        }

	                        @Override
	                        public void onFailure(String exceptionMessage) {
	                            Toast.makeText(context, "Error (" + exceptionMessage + ") unlocking achievement.", Toast.LENGTH_SHORT).show();
	                        }
	                    });

	                }            

	            }
	        });
	    }

	}
	
}
