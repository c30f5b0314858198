package com.fentafen.jpldictee.WaveFormView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.TimeLineBar.TimeLineBar;

/**
 * Présentation de la forme d'onde de l'audio sous la forme d'histogramme
 *
 */
public class WaveFormView extends Fragment {

    /**
     * These view fields are null until onViewCreated has run, so every public method below that
     * uses them must be called only once the view exists.
     */
    WaveFormScrollView waveFormScrollView;
    ConstraintLayout scrollViewLayout;
    TimeLineBar timeLineBar;

    // Récupération attributs

    // TimeLineBar
    int orientationAdapter;
    int scalesQuantity;
    float scalesBorderMargin;
    int intervalQuantity;
    float intervalsBarHeightPercentage;

    float drawWidth;
    int drawColor;

    boolean timeLayerEnabled;
    float timeIncrementationValue;

    int fontColor;
    float fontSize;

    boolean scrollViewBounceEnabled;

    // WaveformScrollView
    int waveformColor;
    int waveFormEraseColor;
    float widthDraw;

    @Override
    @Nullable
    public View onCreateView(
            final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // The layout must contain the waveFormScrollView, scrollViewLayout and timeLineBar ids
        // looked up in onViewCreated.
        return inflater.inflate(
                R.layout.fragment_waveform_view, container, false);
    }

    @Override
    public void onViewCreated(
            final View view,
            @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.waveFormScrollView = view.findViewById(R.id.waveFormScrollView);
        this.scrollViewLayout = view.findViewById(R.id.scrollViewLayout);
        this.timeLineBar = view.findViewById(R.id.timeLineBar);

        // The TimeLineBar is handed to the scroll view before the parameters read in onInflate are
        // applied to either view.
        this.waveFormScrollView.setTimeLineBar(this.timeLineBar);
        this.setParamsScrollView();
        this.setParamsTimeLineBar();
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // onInflate runs only when the fragment is declared in a layout file. A fragment added
        // from code keeps the Java defaults (0, false) in every field below, not the defaults
        // given here.
        TypedArray ourAttrs = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.WaveFormView, 0, 0);

        // The second argument is used only when the attribute is absent.
        try {
            // TimeLineBar
            // Index de l'attribut, valeur par défaut
            this.orientationAdapter = ourAttrs.getInteger(R.styleable.WaveFormView_axisOrientation, 0);
            this.scalesQuantity = ourAttrs.getInteger(R.styleable.WaveFormView_countOfScales, 6);
            this.scalesBorderMargin = ourAttrs.getFloat(R.styleable.WaveFormView_borderMargin, 0);
            this.intervalQuantity = ourAttrs.getInteger(R.styleable.WaveFormView_intervalQuantity, 2);
            this.intervalsBarHeightPercentage = ourAttrs.getFloat(R.styleable.WaveFormView_intervalsBarHeightInPercent, 25);
            this.drawWidth = ourAttrs.getFloat(R.styleable.WaveFormView_drawWidth, 1);
            this.drawColor = ourAttrs.getColor(R.styleable.WaveFormView_drawColor, Color.BLACK);
            this.timeLayerEnabled = ourAttrs.getBoolean(R.styleable.WaveFormView_timeLayerEnabled, true);
            this.timeIncrementationValue = ourAttrs.getFloat(R.styleable.WaveFormView_timeIncrementation, 1);
            this.fontColor = ourAttrs.getColor(R.styleable.WaveFormView_fontColor, Color.BLACK);
            this.fontSize = ourAttrs.getFloat(R.styleable.WaveFormView_fontSize, 20);
            this.scrollViewBounceEnabled = ourAttrs.getBoolean(R.styleable.WaveFormView_scrollViewBounceEnabled, true);

            // WaveFormScrollView
            this.waveformColor = ourAttrs.getColor(R.styleable.WaveFormView_waveColor, Color.BLUE);
            this.waveFormEraseColor = ourAttrs.getColor(R.styleable.WaveFormView_waveEraseColor, Color.RED);
            this.widthDraw = ourAttrs.getFloat(R.styleable.WaveFormView_widthDraw, 1);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws; it must not be
            // used after this.
            ourAttrs.recycle();
        }
    }

    /**
     * Définition des paramètres de la barre de temps.
     */
    private void setParamsTimeLineBar() {
        this.timeLineBar.setOrientationAdapter(this.orientationAdapter);
        this.timeLineBar.setScalesQuantity(this.scalesQuantity);
        this.timeLineBar.setScalesBorderMargin(this.scalesBorderMargin);
        this.timeLineBar.setIntervalQuantity(this.intervalQuantity);
        this.timeLineBar.setIntervalsBarHeightPercentage(this.intervalsBarHeightPercentage);
        this.timeLineBar.setDrawWidth(this.drawWidth);
        this.timeLineBar.drawColor = this.drawColor;
        this.timeLineBar.timeLayerEnabled = this.timeLayerEnabled;
        this.timeLineBar.setTimeByScale(this.timeIncrementationValue);
        this.timeLineBar.fontColor = this.fontColor;
        this.timeLineBar.setFontSize(this.fontSize);
        this.timeLineBar.scrollViewBounceEnabled = this.scrollViewBounceEnabled;
    }

    /**
     * Définition des paramètres de la scrollView.
     */
    private void setParamsScrollView() {
        this.waveFormScrollView.setWaveformColor(this.waveformColor);
        this.waveFormScrollView.setWaveFormEraseColor(this.waveFormEraseColor);
        this.waveFormScrollView.setWidthDraw(this.widthDraw);
    }

    /**
     * Définition de la durée.
     *
     * @param duration Durée en secondes.
     */
    public void setDuration(final double duration) {
        this.waveFormScrollView.setContentAudioDuration(duration);
    }

    /**
     * Place le pointeur à la position donné en secondes.
     *
     * @param time Temps voulu en secondes.
     */
    public void setPointerPositionAtTime(final double time) {
        this.waveFormScrollView.setPointerPositionAtTime(time);
    }

    /**
     * Ajout d'une amplitude au niveaux du curseur.
     *
     * @param amplitude Valeur sur 1 du pourcentage désiré
     */
    public void appendNewEraseAmplitudePoint(final double amplitude) {
        // The amplitude is narrowed from double to float before being passed on.
        this.waveFormScrollView.appendNewRecordAmplitudePoint((float) amplitude);
    }

    /**
     * Dessine le point d'amplitude de manière verticale au niveau du pointeur pour un pourcentage.
     *
     * @param percent Pourcentage voulu
     */
    public void appendNewAmplitudePointFromPercent(final double percent) {
        this.waveFormScrollView.appendNewAmplitudePointFromPercent(percent);
    }

    /**
     * Dessine un tableau de valeur de pourcentage au niveau du pointeur d'enregistrement.
     *
     * @param percentageTab Tableau des pourcentages.
     */
    public void appendNewAmplitudeArrayFromPercent(final double[] percentageTab) {
        this.waveFormScrollView.appendNewAmplitudeArrayFromPercent(percentageTab);
    }

    /**
     * Désactive ou active l'écoute des actions pour le déplacement manuel.
     *
     * @param enable Booléen défini la désactivation ou l'activation
     */
    public void setEnabled(final boolean enable) {
        this.waveFormScrollView.isScrollingEnabled = enable;
    }

    /**
     * @return Renvoi le temps à la position du pointeur.
     */
    public double getPointerTime() {
        return this.waveFormScrollView.getPointerTime();
    }

    /**
     * @return Renvoi la position du pointeur en pixels dan la scrollView
     */
    public int getPointerPos() {
        // The pointer sits at the horizontal centre of the visible area. Example: scrollX 300 and
        // width 1080 give 300 + 540 = 840. Integer division drops half a pixel on odd widths.
        return this.waveFormScrollView.getScrollX() + this.waveFormScrollView.getWidth() / 2;
    }

    /**
     * Renvoi le temps d'une position en pixel.
     *
     * @param pos Position voulue
     *
     * @return Le temps correspondant à la position voulue
     */
    public double getTimefromPos(final float pos) {
        return this.waveFormScrollView.getTimefromPos(pos);
    }

    /**
     * Définit l'index d'enregistrement à la position du pointeur.
     */
    public void setNewRecordIndexAtCurrentPos() {
        // The index comes from the scroll view's own pointer position, not from getPointerPos.
        this.waveFormScrollView.setNewRecordIndex(this.waveFormScrollView.getPointerPosition());
    }

    /**
     * Définition d'un délégé.
     *
     * @param delegate WaveFormScrollViewInterface.
     */
    public void setDelegate(final WaveFormScrollViewInterface delegate) {
        this.waveFormScrollView.setDelegate(delegate);
    }

    /**
     * Renvoi une valeur boolean si le défilement est en cours.
     *
     * @return boolean
     */
    public boolean scrollViewScrolling() {
        return this.waveFormScrollView.isScrolling;
    }

    /**
     * Reset la WaveForm.
     */
    public void resetWaveForm() {
        this.waveFormScrollView.resetView();
    }

    /**
     * Permet de combiner dessin ancien et dessin nouveau.
     */
    public void mergeOldAndNewTab() {
        this.waveFormScrollView.mergeOldAndNewTab();
    }

    /**
     * @return Hauteur du dessin.
     */
    public int getHeightDrawed() {
        return this.waveFormScrollView.getHeightDrawed();
    }


    /**
     * Dessine un curseur à une certaine position.
     *
     * @param cursor Curseur à dessiner.
     * @param pos    Position en pixel.
     */
    public void addCursorToScrollView(final View cursor, final float pos) {
        // Définition des contraintes
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the current constraints of every child, so applying the set keeps the
        // cursors and highlights already placed.
        constraintSet.clone(scrollViewLayout);

        // Hauteur
        int heightScrollView = this.getHeightDrawed();
        // The cursor is referenced by its id, so it needs one before the call. It is 80 px wide
        // and stretches from the bottom of the TimeLineBar to the bottom of the layout. It is
        // added before applyTo so that the constraints reach it, and its x is set last as a pixel
        // offset.
        constraintSet.constrainHeight(cursor.getId(), heightScrollView);

        // Largeur
        constraintSet.constrainWidth(cursor.getId(), 80);

        // Position par rapport aux autres contraints

        // Bas de la vue parent
        constraintSet.connect(
                cursor.getId(), ConstraintSet.BOTTOM,
                scrollViewLayout.getId(), ConstraintSet.BOTTOM);

        // Bas de la TimeLineBar
        constraintSet.connect(
                cursor.getId(), ConstraintSet.TOP,
                timeLineBar.getId(), ConstraintSet.BOTTOM);

        // Ajout à la vue
        scrollViewLayout.addView(cursor);
        // Définition des contraintes
        constraintSet.applyTo(scrollViewLayout);
        // Placement
        cursor.setX(pos);
    }

    /**
     * Permet de dessiner un surlignage sélectionné à la position spécifié en paramètre.
     *
     * @param highlightingView Vue qui va jouer le rôle de surligneur
     * @param width            largeur du surligneur
     * @param x                position en x/ Y est fixe.
     */
    public void addHighlightingToScrollView(final View highlightingView,
                                            final int width,
                                            final float x) {

        ConstraintSet constraintSet = new ConstraintSet();
        // Each call adds the view again, so passing a view that already has a parent throws; use
        // updateHighlightingToScrollView for an existing highlight.
        constraintSet.clone(scrollViewLayout);

        // Largeur
        constraintSet.constrainWidth(highlightingView.getId(), width);

        // Hauteur
        int heightScrollView = this.getHeightDrawed();
        constraintSet.constrainHeight(highlightingView.getId(), heightScrollView);

        // Position par rapport aux autres contraints

        // Bas de la vue parent
        constraintSet.connect(
                highlightingView.getId(), ConstraintSet.BOTTOM,
                scrollViewLayout.getId(), ConstraintSet.BOTTOM);

        // Bas de la TimeLineBar
        constraintSet.connect(
                highlightingView.getId(), ConstraintSet.TOP,
                timeLineBar.getId(), ConstraintSet.BOTTOM);

        // Ajout à la vue
        scrollViewLayout.addView(highlightingView);
        // Définition des contraintes
        constraintSet.applyTo(scrollViewLayout);
        // Placement
        highlightingView.setX(x);

    }

    /**
     * Permet de mettre à jour les données du surligneur.
     *
     * @param highlightingView Vue qui va jouer le rôle de surligneur
     * @param width            largeur du surligneur
     * @param x                position en x/ Y est fixe.
     */
    public void updateHighlightingToScrollView(final View highlightingView,
                                               final int width,
                                               final float x) {

        ConstraintSet constraintSet = new ConstraintSet();
        // No addView here: the view must already be a child added by addHighlightingToScrollView,
        // or the constraints have nothing to apply to.
        constraintSet.clone(scrollViewLayout);

        // Largeur
        constraintSet.constrainWidth(highlightingView.getId(), width);

        // Hauteur
        int heightScrollView = this.getHeightDrawed();
        constraintSet.constrainHeight(highlightingView.getId(), heightScrollView);

        // Position par rapport aux autres contraints

        // Bas de la vue parent
        constraintSet.connect(
                highlightingView.getId(), ConstraintSet.BOTTOM,
                scrollViewLayout.getId(), ConstraintSet.BOTTOM);

        // Bas de la TimeLineBar
        constraintSet.connect(
                highlightingView.getId(), ConstraintSet.TOP,
                timeLineBar.getId(), ConstraintSet.BOTTOM);

        // Définition des contraintes
        constraintSet.applyTo(scrollViewLayout);
        // Placement
        highlightingView.setX(x);

    }

    public void setNewRecordType(final NewRecordType newRecordType) {
        this.waveFormScrollView.setNewRecordType(newRecordType);
    }

    public void removeViewToScrollView(final View view) {
        // Removing a view that is not a child of the layout does nothing.
        this.scrollViewLayout.removeView(view);
    }

    public int getScrollX() {
        return this.waveFormScrollView.getScrollX();
    }

    public int getWidth () {
        return this.waveFormScrollView.getWidth();
    }

    public int getContentWidth () {
        // This is the width of the whole scrollable content, whereas getWidth gives only the
        // visible part.
        return this.scrollViewLayout.getWidth();
    }

    public void scrollBy(final int x,
                         final int y) {
        this.waveFormScrollView.scrollBy(x , y);
    }

    public void scrollTo(final int x,
                         final int y) {
        this.waveFormScrollView.scrollTo(x, y);
    }

    /**
     * @return Renvoi un boolean égal à true si le pointeur est au début (temps égal à 0)
     */
    public boolean pointerIsAtStart() {
        // A negative scrollX also counts as the start.
        return this.getScrollX() <= 0;
    }

    public boolean pointerIsAtEnd() {
        // The end is reached when the centred pointer meets the content width minus half the
        // visible width. Example: content 5000 and width 1080 give a threshold of 4460, which is
        // reached at scrollX 3920.
        return this.getPointerPos() >= this.getContentWidth() - this.getWidth() / 2;
    }

    public double getTimeByScale() {
        return this.timeLineBar.getTimeIncrement();
    }

    /**
     * @return largeur d'un scale.
     */
    public double getScaleWidth() {
        return this.timeLineBar.getWidthOfScales();
    }
}
