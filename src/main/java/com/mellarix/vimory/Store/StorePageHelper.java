/*
 * Builds and runs the store screen of a StoreActivity. The constructor looks up every view it
 * needs, sizes them all from one base width taken from the screen, fills in fixed texts, and
 * prepares a preview animation from five drawable images. The layout holds two panels, one
 * offering the purchase and one confirming it, and showPurchaseView and showPurchasedView switch
 * between them. setPriceText fills the price label later. startAnimation and stopAnimation depend
 * on the bitmaps loaded during construction.
 */
package com.mellarix.vimory.Store;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellarix.vimory.Helper.TwoValues;
import com.mellarix.vimory.R;
import com.mellarix.vimory.TopNavBar;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.Utils.UtilityClass;
import com.mellarix.vimory.VideoAnimation.AnimationModel;
import com.mellarix.vimory.VideoAnimation.AnimationView;

public class StorePageHelper {

	/**
	 * Fixed texts placed on the purchase panel by setupPurchaseView.
	 */
	private final String HEADLINE_TEXT = "Unlimited Access to All Features",
			DESCRIPTION_TEXT = "Get access to all Premium Templates, Photo Editing Features, Slides, Effects, Filters, Frames, Magic Brushes, Stickers, No Watermark & No Ads.";

	private StoreActivity activity;
	private TopNavBar topNavBar;
	private Point screenSize;
	/**
	 * Width in pixels from which every size on this screen is scaled: 80% of the screen width,
	 * capped at 400 dp.
	 */
	private int baseContentWidth;
	
	private View animationViewHolder;
	private AnimationView animationView;
	private View appPremiumImage;
	private View purchaseView, purchaseButton, restoreButton;
	private TextView headline, description, purchaseButtonText, purchaseButtonPrice, restoreButtonText;
	private View purchasedView, premiumIcon;
	private TextView congratsHeadline, congratsDescription; 
	/**
	 * Loaded once in setupAnimation; element 0 also serves as the still background shown while the
	 * animation is not running.
	 */
	private Bitmap[] animatingBitmaps;
	
	public StorePageHelper(final StoreActivity activity) {
		
		this.activity = activity;
				
		screenSize = UtilityClass.getScreenSize(activity);
		
		baseContentWidth = (int) (screenSize.x * 0.8f);
		// Example: a 1080 px wide screen gives 864 px; if that is more than 400 dp it is replaced
		// by 400 dp converted back to pixels, so wide screens do not stretch the content.
		baseContentWidth = UtilityClass.convertDpToPixel(Math.min(UtilityClass.convertPixelToDp(baseContentWidth, activity), 400), activity);
		
		topNavBar = new TopNavBar((ViewGroup) activity.findViewById(R.id.top_bar));
		// The back button shows a cross and simply closes the activity.
		topNavBar.setCrossImageToBackButton();
		topNavBar.titleText.setVisibility(View.GONE);	
		topNavBar.nextButton.setVisibility(View.GONE);
		topNavBar.backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				activity.finish();
			}
		});
				
		animationViewHolder = activity.findViewById(R.id.animation_view_holder);
		animationView = (AnimationView) activity.findViewById(R.id.animation_view);
		
		appPremiumImage = activity.findViewById(R.id.app_premium_image);
		// The logo is half the content width, and its height is a fixed fraction of that width;
		// with 864 px this gives 432 x 88 px.
		int w = (int) (baseContentWidth * 0.5f);
		appPremiumImage.getLayoutParams().width = w;
		appPremiumImage.getLayoutParams().height = (int) (w * 0.20481927710843373494f);
		appPremiumImage.requestLayout();
		
		purchaseView = activity.findViewById(R.id.purchase_view);
		
		purchaseButton = activity.findViewById(R.id.purchase_button);
		restoreButton = activity.findViewById(R.id.restore_purchase_button);
		
		headline = activity.findViewById(R.id.headline_text);
		description = activity.findViewById(R.id.description_text);
		purchaseButtonText = activity.findViewById(R.id.purchase_button_text);
		purchaseButtonPrice = activity.findViewById(R.id.purchase_button_price);
		restoreButtonText = activity.findViewById(R.id.restore_purchase_button_text);
		
		purchasedView = activity.findViewById(R.id.purchased_view);
		
		premiumIcon = activity.findViewById(R.id.premium_icon);
		congratsHeadline = activity.findViewById(R.id.congratulation_headline);
		congratsDescription = activity.findViewById(R.id.congratulation_description);		
		
		// These run last because they use the views and baseContentWidth assigned above; calling
		// them earlier would hit null fields.
		setupPurchaseView();
		setupPurchasedView();
		setupAnimation();
	}
	
	private void setupPurchaseView() {
		
		// Every size is proportional to r. With r = 864 the margin is 60 px and the headline text
		// is about 56 px.
		float r = baseContentWidth;						
		float margin = r * 0.07f;
		
		float tiSize = r * 0.065f;		
		
		setWidth(headline, r, margin);
		setWidth(description, r, 0.7f * margin);
		// With r = 864 the button is 734 x 172 px with a top margin of 90 px.
		setWidthHeight(purchaseButton, 0.85f * r, 0.2f * r, 1.5f * margin);
		setWidth(restoreButton, 0.35f * r, margin);

		setTextSize(headline, tiSize);
		setTextSize(description, tiSize * 0.66f);
		setTextSize(purchaseButtonText, tiSize * 0.85f);
		setTextSize(purchaseButtonPrice, tiSize * 0.65f);
		setTextSize(restoreButtonText, tiSize * 0.65f);
		
		headline.setText(HEADLINE_TEXT);
		description.setText(DESCRIPTION_TEXT);
		purchaseButtonText.setText("PURCHASE NOW");
		restoreButtonText.setText(" Restore Purchase ");
	}
	
	private void setupPurchasedView() {
		
		// With r = 864 the margin is 56 px and the premium icon is a 216 px square with a top
		// margin of 168 px.
		float r = baseContentWidth;						
		float margin = r * 0.065f;
		
		float tiSize = r * 0.07f;		
		
		setWidthHeight(premiumIcon, 0.25f * r, 0.25f * r, 3f * margin);
		setWidth(congratsHeadline, r, margin);
		setWidth(congratsDescription, r, 0.7f * margin);

		setTextSize(congratsHeadline, tiSize);
		setTextSize(congratsDescription, tiSize * 0.6f);
		
		congratsHeadline.setText("Congratulation!");
		congratsDescription.setText("You are a Vimory Premium User for life-time.");
	}
	
	/**
	 * The cast needs the view's parent to be a LinearLayout, or it throws ClassCastException.
	 * Float sizes are truncated to whole pixels.
	 */
	private void setWidth(View v, float width, float margin) {
		LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) v.getLayoutParams()); 
		lp.width = (int) width;
		lp.topMargin = (int) margin; 
		v.requestLayout();
	}
	
	private void setWidthHeight(View v, float width, float height, float margin) {
		LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) v.getLayoutParams()); 
		lp.width = (int) width;
		lp.height = (int) height;
		lp.topMargin = (int) margin;
		v.requestLayout();
	}
	
	/**
	 * Uses pixel units so text scales with the content width rather than with the user's font
	 * scale.
	 */
	private void setTextSize(TextView tv, float sizeInPixel) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixel);		
	}
	
	public void setPriceText(String priceText) {
		purchaseButtonPrice.setText(priceText);
	}
	
	public void showPurchaseView() {
		// Uses GONE rather than INVISIBLE so the hidden panel takes no space in the layout.
		purchasedView.setVisibility(View.GONE);
		purchaseView.setVisibility(View.VISIBLE);
	}
	
	public void showPurchasedView() {
		purchaseView.setVisibility(View.GONE);
		purchasedView.setVisibility(View.VISIBLE);
	}

	private void setupAnimation() {
		
		float portrait = 0.65f, screenRatio;
		// The holder height is the screen width times this ratio, capped at 0.65. Example: 1080 x
		// 2400 gives 2.22 x 0.4135 = 0.92, so the cap applies and the height is 702 px.
		screenRatio = Math.min((float) screenSize.y / screenSize.x * 0.41353384f, portrait);
		
		animationViewHolder.getLayoutParams().height = (int) (screenSize.x * screenRatio);
		animationViewHolder.requestLayout();
		
		// Kept invisible until it has been centered, so it does not appear at its default position
		// first.
		animationView.setAlpha(0f);
		
		// center the animation view vertically once both views are laid out
		animationViewHolder.post(new Runnable() {			
			@Override
			public void run() {
				animationView.post(new Runnable() {
					
					@Override
					public void run() {
						// If the animation view is taller than its holder, the computed Y is
						// negative and the view extends above the holder.
						animationView.setY(animationViewHolder.getHeight() / 2f - animationView.getHeight() / 2f);
						animationView.setAlpha(1f);
					}
				});
			}
		});
		
		// The order here sets the bitmap order, so store_previewimg_4 becomes element 0, the still
		// background.
		int[] resList = new int[] {
			R.drawable.store_previewimg_4,
			R.drawable.store_previewimg_1,
			R.drawable.store_previewimg_5,
			R.drawable.store_previewimg_3,			
			R.drawable.store_previewimg_2
		};
		
		animatingBitmaps = new Bitmap[5];
		BitmapOperation bitmapOperation = new BitmapOperation(activity);
		
		for(int i = 0; i < animatingBitmaps.length; i++) {
			// No requested size is passed, so each image is decoded at full resolution.
			animatingBitmaps[i] = bitmapOperation.getBitmapFromResource(resList[i]);
		}
		
		AnimationModel model = new AnimationModel();
		// Cleared so the model holds only the five entries below, whatever the constructor added.
		model.animationList.clear();
		
		model.animationList.add(new TwoValues(32, 0));
		model.animationList.add(new TwoValues(30, 0));
		model.animationList.add(new TwoValues(17, 0));
		model.animationList.add(new TwoValues(23, 0));
		model.animationList.add(new TwoValues(27, 0));
		
		animationView.setAnimatingBitmaps(animatingBitmaps);
		animationView.setAnimationModel(model);
	}
	
	public void startAnimation() {
		
		// The first image stays as a still background until onAnimationStarted clears it, so the
		// view is not blank before playback begins.
		animationView.setBackground(new BitmapDrawable(activity.getResources(), animatingBitmaps[0]));
		
		animationView.setAnimationListener(new AnimationView.AnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimationView av) {
				av.setBackground(null);
			}
			
			@Override
			public void onAnimationProgress(AnimationView av, float progress) {
				
			}
			
			@Override
			public void onNewTransitionStart(AnimationView av, int newRes) {
				
			}
		});
		
		// configure is called before play on every start.
		animationView.configure();
		animationView.play();
	}
	
	public void stopAnimation() {
		
		// The still first image is restored so the view keeps showing content after playback
		// stops.
		animationView.setBackground(new BitmapDrawable(activity.getResources(), animatingBitmaps[0]));
		animationView.stop();
	}
}
