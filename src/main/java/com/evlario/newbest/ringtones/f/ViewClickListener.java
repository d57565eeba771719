/*
 * Callback interface that receives the view involved in a click.
 */
package com.evlario.newbest.ringtones.f;

import android.view.View;

public interface ViewClickListener {
	void onClick(View view);}
