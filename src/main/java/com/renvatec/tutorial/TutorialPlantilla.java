/*
 * Builds the view for one tutorial page from a zero-based index by inflating one of four page
 * layouts, and returns null for any index outside 0 to 3. Only the first page gets its start
 * button wired, and that cast requires the passed activity to be a TutorialActivity.
 */
package com.renvatec.tutorial;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.renvatec.R;

public class TutorialPlantilla {

	public static View createPage(final Activity activity, final int index) {
		View tutorial = null;
		
		int plantilla = 0;
		// Shifts to one-based cases, so index 0 gives plantilla_tutorial_1, index 3 gives
		// plantilla_tutorial_4, and index 4 returns null.
		switch (index+1) {
		case 1:
			plantilla = R.layout.plantilla_tutorial_1;
			break;
		case 2:
			plantilla = R.layout.plantilla_tutorial_2;
			break;
		case 3:
			plantilla = R.layout.plantilla_tutorial_3;
			break;
		case 4:
			plantilla = R.layout.plantilla_tutorial_4;
			break;
		default:
			return tutorial;
		}

         LayoutInflater inflater = activity.getLayoutInflater();
         // Inflated with no parent, so the caller must attach the view to a container itself.
         tutorial = inflater.inflate(plantilla, null);
         
         if(index + 1 == 1) {
          Button b = (Button) tutorial.findViewById(R.id.bEmpezar);
          b.setOnClickListener((TutorialActivity) activity);
         }
         return tutorial;
	}
}
