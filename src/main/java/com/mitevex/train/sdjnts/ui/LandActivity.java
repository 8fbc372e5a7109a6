/*
 * Shows the static land_activity layout and does nothing else.
 */
package com.mitevex.train.sdjnts.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mitevex.train.sdjnts.R;

 public class LandActivity extends AppCompatActivity {


     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.land_activity);

     }
 }
