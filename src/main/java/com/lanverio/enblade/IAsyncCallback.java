/*
 * Pairs the work to perform with a step for its completion.
 */
package com.lanverio.enblade;

public interface IAsyncCallback {

	  public void workToDo();
	  public void onComplete();

	}
