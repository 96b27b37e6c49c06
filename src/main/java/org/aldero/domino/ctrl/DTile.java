/*
 * Draws one domino tile on the scene2d stage as three Image actors: the tile body and two square
 * pip faces, with the top face kept one tile width above the lower one. The constructor picks face
 * or back textures from the world and adds the actors to either the table group or the hand group,
 * and Dispose removes them from that same group. On the table, the tile is placed in unit
 * coordinates that setScaleAndOffset turns into pixels using the world's table centre and scale.
 * Tiles in hand move by pixel offsets with 0.5 s actions. setAsSuggest turns the tile into a
 * half-transparent ghost, optionally with a rotated balloon image, and changes what a click does.
 */
package org.aldero.domino.ctrl;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.aldero.domino.logic.SuggestTile;
import org.aldero.domino.logic.Tile;

public class DTile {

	/**
	 * Unit coordinates on the table, where one unit is half a tile width before table scaling; uA
	 * is the angle in degrees handed to setAngle.
	 */
	float uX, uY;
	private boolean isOnTable = false, isSelected = false;
	private boolean isSuggest = false;
	private SuggestTile tSuggestTile = null;
	private Image imBalloon = null;
	private boolean isDClosed = false;
	boolean isVisible = false;
	int uA=0;
	/**
	 * Hold the last Parallel action started on each image; every animation method replaces them.
	 */
	private Parallel aIAct = Parallel.$();
	private Parallel aTAct = Parallel.$();
	private Parallel aDAct = Parallel.$();
	private float tileWidth, tileHeight;
	/**
	 * Pixel position for hand moves; setPos and its siblings shift the images by the difference,
	 * so the field and the actors stay in step.
	 */
	private float posX, posY;
	private DominoWorld world;
	private Group grBalloon;
	private Group tableGroup;
	private Group handGroup;
	private Tile tTile;

	private Image imgTile, fPointT, fPointD;

	public DTile(DominoWorld world, Tile tile, float width, float height,
			boolean onTable) {
		tileWidth = width;
		tileHeight = height;
		posX = 0f;
		posY = 0f;

		this.world = world;
		grBalloon = new Group();
		grBalloon.x = 0;
		grBalloon.y = 0;

		tableGroup = this.world.getGroupOnTable();
		handGroup = this.world.getGroupInHand();

		tTile = tile;
		isOnTable = onTable;
		imgTile = new Image((tile.getIsClosed() ? this.world
				.getBackTileTextureRegion() : this.world
				.getTileTextureRegion()));
		TextureRegion regLeft = this.world
				.getTxtrRegByNum(tile.getIsClosed() ? '0' : tile.getL());
		fPointT = new Image(regLeft);
		TextureRegion regDown = this.world
				.getTxtrRegByNum(tile.getIsClosed() ? '0' : tile.getR());
		fPointD = new Image(regDown);

		imgTile.width = tileWidth;
		imgTile.height = tileHeight;
		fPointT.width = tileWidth;
		// Both pip images are squares with side tileWidth.
		fPointT.height = tileWidth;
		fPointD.width = tileWidth;
		fPointD.height = tileWidth;

		imgTile.x = posX;
		imgTile.y = posY;
		fPointD.x = posX;
		fPointD.y = posY;
		fPointT.x = posX;
		fPointT.y = posX + tileWidth;

		// The listener is shared by all three images and only reacts while the logic tile is in
		// hand: a plain tile becomes the world's selected tile, and a suggestion ghost is pushed
		// onto the table.
		ClickListener cl = new ClickListener() {
			@Override
		    public void click(Actor actor, float x, float y) {
				if(tTile.isOnHand() && (!isSuggest)){
					DTile.this.world.setSelectedTile(DTile.this);
				}else if(tTile.isOnHand() && (isSuggest)){
					DTile.this.world.pushSelectTileOnTable(DTile.this);
				}
			}
		};
		// The tile starts fully transparent and becomes visible only when ShowTileWithAnim or
		// highlight fades it in.
		imgTile.color.a = 0f;
		fPointT.color.a = 0f;
		fPointD.color.a = 0f;
		
		imgTile.setClickListener(cl);
		fPointT.setClickListener(cl);
		fPointD.setClickListener(cl);
		// The balloon group is attached only for table tiles, so balloon images can appear only
		// there.
		if (isOnTable) {
			tableGroup.addActor(grBalloon);
			tableGroup.addActor(imgTile);
			tableGroup.addActor(fPointT);
			tableGroup.addActor(fPointD);
		} else {
			handGroup.addActor(imgTile);
			handGroup.addActor(fPointT);
			handGroup.addActor(fPointD);
		}
	}

	public Tile getTile() {
		return tTile;
	}

	public boolean getIsDClosed(){
		return isDClosed;
	}
	
	public void setIsDClosed(boolean v){
		// Nothing happens when the value is unchanged; reopening restores the face textures only
		// when a logic tile is present.
		if(v!=isDClosed){
			isDClosed=v;
			if(isDClosed){
				imgTile.setRegion(world.getBackTileTextureRegion());
				fPointD.setRegion(world.getTxtrRegByNum('0'));
				fPointT.setRegion(world.getTxtrRegByNum('0'));
			}else{
				if(tTile!=null){
					imgTile.setRegion(world.getTileTextureRegion());
					fPointD.setRegion(world.getTxtrRegByNum(tTile.getR()));
					fPointT.setRegion(world.getTxtrRegByNum(tTile.getL()));
				}
			}
		}
	}

	public boolean getIsSuggest(){
		return isSuggest;
	}
	
	public void setAsSuggest(SuggestTile sT, boolean balloons) {
		// When a suggestion is cleared, the tile snaps back to the unit place stored in the old
		// suggestion and its balloon is removed; every path ends with a fade through
		// ShowTileWithAnim.
		if(sT==null && tSuggestTile!=null){
			this.setPlaceByUCoord(tSuggestTile.getUX(), tSuggestTile.getUY(),tSuggestTile.getUA());
			this.grBalloon.clear();
		}
		isSuggest = sT!=null;
		tSuggestTile = sT;
		if(sT!=null){
			if(sT.isClosed){
				imgTile.setRegion(world.getBackTileTextureRegion());
				fPointD.setRegion(world.getTxtrRegByNum('0'));
				fPointT.setRegion(world.getTxtrRegByNum('0'));
			}

			if(!sT.isBalloon){
				setPlaceByUCoord(sT.getUX(), sT.getUY(), sT.getUA());
			}else{
				grBalloon.clear();
				if(balloons){
					// The angle points from the balloon point to the placement point. For example,
					// balloon (0,0) and point (2,2) give slope 1 and 45°; point (-2,-2) also gives
					// slope 1, so +180 makes it 225°. Equal x values take 90 or 270 directly.
					int balloonAngle=90;
					if(sT.atBlnX!=sT.atPX){
						float slope = (sT.atPY-sT.atBlnY)/(sT.atPX-sT.atBlnX);
						balloonAngle = (int) (Math.atan(slope) * 180 / Math.PI);
						if(sT.atPX< sT.atBlnX) balloonAngle+=180;
					}else{
						if(sT.atPY<sT.atBlnY) balloonAngle=270;
						else balloonAngle=90;
					}

					imBalloon = new Image(world.getBalloonTex());
					imBalloon.rotation = balloonAngle;
					imBalloon.color.a = 0f;
					// The balloon is a square 8 tile widths on a side.
					imBalloon.width = (8f * tileWidth);
					imBalloon.height= imBalloon.width;

					grBalloon.addActor(imBalloon);

					// With balloons shown, the tile sits at the suggestion's atTile position
					// instead of its own unit position.
					setPlaceByUCoord(sT.atTileX, sT.atTileY, sT.getUA());
				}else{
					setPlaceByUCoord(sT.getUX(), sT.getUY(), sT.getUA());
				}
			}
		}
		ShowTileWithAnim();
	}

	public SuggestTile getSuggestTile(){
		return tSuggestTile;
	}

	public void highlight() {
		// Fades all three images to full alpha over 0.5 s; downlight fades them to half alpha
		// instead.
		aIAct = Parallel.$(FadeIn.$(0.5f));
		aTAct = Parallel.$(FadeIn.$(0.5f));
		aDAct = Parallel.$(FadeIn.$(0.5f));

		imgTile.action(aIAct);
		fPointT.action(aTAct);
		fPointD.action(aDAct);
	}

	public void downlight() {
		aIAct = Parallel.$(FadeTo.$(0.5f, 0.5f));
		aTAct = Parallel.$(FadeTo.$(0.5f, 0.5f));
		aDAct = Parallel.$(FadeTo.$(0.5f, 0.5f));

		imgTile.action(aIAct);
		fPointT.action(aTAct);
		fPointD.action(aDAct);
	}

	public void ShowTileWithAnim() {
		// Suggestion ghosts and their balloon settle at half alpha, while normal tiles fade to
		// full alpha.
		if (isSuggest) {
			imgTile.action(Sequence.$(FadeTo.$(0.5f, 0.5f)));
			fPointT.action(Sequence.$(FadeTo.$(0.5f, 0.5f)));
			fPointD.action(Sequence.$(FadeTo.$(0.5f, 0.5f)));
			if(this.tSuggestTile!=null && this.tSuggestTile.isBalloon){
				if(imBalloon!=null) imBalloon.action(Sequence.$(FadeTo.$(0.5f, 0.5f)));
			}
		} else {
			imgTile.action(Sequence.$(FadeIn.$(0.5f)));
			fPointT.action(Sequence.$(FadeIn.$(0.5f)));
			fPointD.action(Sequence.$(FadeIn.$(0.5f)));
		}
	}

	public void setPosX(float x) {
		shiftImagesBy(x - posX, 0);
		posX = x;
	}

	public void setPosY(float y) {
		shiftImagesBy(0, y - posY);
		posY = y;
	}

	public float getPosX(){
		return posX;
	}
	
	public float getPosY(){
		return posY;
	}

	public void setPos(float x, float y) {
		shiftImagesBy(x - posX, y - posY);
		posX = x; posY = y;
	}
	
	private void shiftImagesBy(float x, float y) {
		// A zero delta leaves that axis untouched.
		if (x != 0) {
			imgTile.x += x;
			fPointT.x += x;
			fPointD.x += x;
		}
		if (y != 0) {
			imgTile.y += y;
			fPointT.y += y;
			fPointD.y += y;
		}
	}

	/**
	 * Rotates all three images and puts the top face one scaled pip width along the rotated up
	 * direction from the body. At 0° it sits directly above; at 90° x drops by width*scale and y
	 * is unchanged. The lower face keeps its own position.
	 */
	public void setAngle(float angle) {
		float rad = (float) (angle * Math.PI / 180);
		imgTile.rotation = angle;
		fPointD.rotation = angle;
		fPointT.rotation = angle;

		fPointT.x = (float) (imgTile.x - Math.sin(rad) * (fPointT.width)
				 * world.getScaleOfTable() );
		fPointT.y = (float) (imgTile.y + Math.cos(rad) * (fPointT.width)
				 * world.getScaleOfTable() );
	}

	private void setPlaceByUCoord(float unitX, float unitY, int unitAngle){
		this.uX = unitX;
		this.uY = unitY;
		this.uA = unitAngle;
		// Writes the same values into the logic tile, so the model and the view agree.
		this.tTile.setUXYA(unitX, unitY, unitAngle);
		setScaleAndOffset();
	}
    
    /**
     * Computes pixel = unit * tileWidth/2 * scale + table centre. For example, tileWidth 40, scale
     * 0.5, uX 3 and centre x 100 give 3*20*0.5+100 = 130. Because it reads only the stored uX, uY
     * and uA, calling it again re-lays the tile after the world's scale or centre changes.
     */
    public void setScaleAndOffset(){
		float bX = world.getXCentreTable();
		float bY = world.getYCentreTable();
		
		imgTile.scaleX = world.getScaleOfTable();
		fPointT.scaleX = world.getScaleOfTable();
		fPointD.scaleX = world.getScaleOfTable();
		imgTile.scaleY = world.getScaleOfTable();
		fPointT.scaleY = world.getScaleOfTable();
		fPointD.scaleY = world.getScaleOfTable();
		
		imgTile.x = uX * (tileWidth / 2) * world.getScaleOfTable() + bX;
		imgTile.y = uY * (tileWidth / 2) * world.getScaleOfTable() + bY;

		fPointD.x = uX * (tileWidth / 2) * world.getScaleOfTable() + bX;
		fPointD.y = uY * (tileWidth / 2) * world.getScaleOfTable() + bY;

		setAngle(uA);
		
		if(this.tSuggestTile!=null && this.tSuggestTile.isBalloon){
			if(imBalloon!=null){
				imBalloon.scaleX = world.getScaleOfTable();
				imBalloon.scaleY = world.getScaleOfTable();
				
				// The balloon's scaled unit point, minus half its size rotated by its angle, sets
				// the image's corner.
				imBalloon.x = (float) (bX + ((tSuggestTile.atBlnX * (tileWidth / 2) - 	(  ( Math.cos(imBalloon.rotation*Math.PI/180)-Math.sin(imBalloon.rotation*Math.PI/180) ) * imBalloon.width/2 )) * world.getScaleOfTable() ));
				imBalloon.y = (float) (bY + ((tSuggestTile.atBlnY * (tileWidth / 2) -   (  ( Math.sin(imBalloon.rotation*Math.PI/180)+Math.cos(imBalloon.rotation*Math.PI/180) ) * imBalloon.height/2 )) * world.getScaleOfTable() ));
			}
		}		
		
	}
    
	/**
	 * Updates the unit coordinates and animates by their pixel equivalent through MoveByForce,
	 * which first cancels any running actions.
	 */
	public void MoveTileBy(float unitX, float unitY) {
		this.uX += unitX;
		this.uY += unitY;
		
		MoveByForce((world.getScaleOfTable() * unitX * tileWidth / 2), (world.getScaleOfTable() * unitY * tileWidth / 2));
	}

	public void MoveBy(float x, float y) {
		// The pixel position is updated at once, while the images reach it only after the 0.5 s
		// action.
		posX += x;
		posY += y;

		aIAct = Parallel.$(MoveBy.$(x, y, 0.5f));
		aTAct = Parallel.$(MoveBy.$(x, y, 0.5f));
		aDAct = Parallel.$(MoveBy.$(x, y, 0.5f));
		imgTile.action(aIAct);
		fPointT.action(aTAct);
		fPointD.action(aDAct);
	}

	public void MoveTo(float x, float y) {
		posX = x;
		posY = y;

		aIAct = Parallel.$(MoveTo.$(x, y, 0.5f));
		// The top face targets tileWidth higher so it stays above the body.
		aTAct = Parallel.$(MoveTo.$(x, y + tileWidth, 0.5f));
		aDAct = Parallel.$(MoveTo.$(x, y, 0.5f));
		imgTile.action(aIAct);
		fPointT.action(aTAct);
		fPointD.action(aDAct);
	}

	public void MoveByForce(float x, float y) {
		// The Force variants clear running actions first, so any fade or move in progress stops
		// where it is before the new move starts.
		imgTile.clearActions();
		fPointT.clearActions();
		fPointD.clearActions();

		posX += x;
		posY += y;

		imgTile.action(Parallel.$(MoveBy.$(x, y, 0.5f)));
		fPointT.action(Parallel.$(MoveBy.$(x, y, 0.5f)));
		fPointD.action(Parallel.$(MoveBy.$(x, y, 0.5f)));
	}

	public void MoveToForce(float x, float y) {
		imgTile.clearActions();
		fPointT.clearActions();
		fPointD.clearActions();

		posX = x;
		posY = y;

		imgTile.action(Parallel.$(MoveTo.$(x, y, 0.5f)));
		fPointT.action(Parallel.$(MoveTo.$(x, y + tileWidth, 0.5f)));
		fPointD.action(Parallel.$(MoveTo.$(x, y, 0.5f)));
	}
	
	public void ShowSelection() {
		// The isSelected guard stops repeated lifts; a selected tile rises to world.sdht +
		// world.dht, and ShowDeselect brings it back to world.dht.
		if (!isSelected) {
			aIAct = Parallel.$(MoveTo.$(imgTile.x, world.sdht + world.dht, 0.5f));
			aTAct = Parallel.$(MoveTo.$(fPointT.x, world.sdht + world.dht	+ tileWidth, 0.5f));
			aDAct = Parallel.$(MoveTo.$(fPointD.x, world.sdht + world.dht, 0.5f));
			imgTile.action(aIAct);
			fPointT.action(aTAct);
			fPointD.action(aDAct);
			isSelected = true;
		}
	}

	public void ShowDeselect() {
		if (isSelected) {
			aIAct = Parallel.$(MoveTo.$(imgTile.x, world.dht, 0.5f));
			aTAct = Parallel.$(MoveTo.$(fPointT.x, world.dht + tileWidth, 0.5f));
			aDAct = Parallel.$(MoveTo.$(fPointD.x, world.dht, 0.5f));
			imgTile.action(aIAct);
			fPointT.action(aTAct);
			fPointD.action(aDAct);
			isSelected = false;
		}
	}

	//обнуляет all!!!
	public void setOnTable() {
		// Clearing the suggestion puts the tile back at the ghost's stored unit place and fades it
		// in to full alpha.
		setAsSuggest(null, false);
	}
	
	public void Dispose(){
		// Removes the actors from the group chosen at construction; only table tiles own a balloon
		// group.
		if(isOnTable){
			tableGroup.removeActor(imgTile);
			tableGroup.removeActor(fPointT);
			tableGroup.removeActor(fPointD);
			tableGroup.removeActor(grBalloon);
		}else{
			handGroup.removeActor(imgTile);
			handGroup.removeActor(fPointT);
			handGroup.removeActor(fPointD);
		}
	}

}
