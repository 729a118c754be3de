// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.configuration;

import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FocusMode;
import io.fotoapparat.parameter.FpsRange;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.PreviewFpsRangeSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;
import kotlin.jvm.functions.Function1;

/** The selectors that choose the camera's settings among those it offers. */
public final class CameraConfiguration {
    /**
     * This stub keeps only five selectors, whereas Fotoapparat's configuration also chooses the
     * preview resolution and the JPEG quality, among other settings.
     */
    public final Function1<Iterable<Resolution>, Resolution> photoResolution;
    public final Function1<Iterable<FocusMode>, FocusMode> focusMode;
    public final Function1<Iterable<Flash>, Flash> flashMode;
    public final Function1<Iterable<FpsRange>, FpsRange> previewFpsRange;
    public final Function1<Iterable<Integer>, Integer> sensorSensitivity;

    private CameraConfiguration(Builder builder) {
        photoResolution = builder.photoResolution;
        focusMode = builder.focusMode;
        flashMode = builder.flashMode;
        previewFpsRange = builder.previewFpsRange;
        sensorSensitivity = builder.sensorSensitivity;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Function1<Iterable<Resolution>, Resolution> photoResolution = ResolutionSelectorsKt.highestResolution();
        @SuppressWarnings("unchecked")
        private Function1<Iterable<FocusMode>, FocusMode> focusMode = SelectorsKt.firstAvailable(
                FocusModeSelectorsKt.continuousFocusPicture(), FocusModeSelectorsKt.autoFocus(), FocusModeSelectorsKt.fixed());
        private Function1<Iterable<Flash>, Flash> flashMode = FlashSelectorsKt.off();
        private Function1<Iterable<FpsRange>, FpsRange> previewFpsRange = PreviewFpsRangeSelectorsKt.highestFps();
        private Function1<Iterable<Integer>, Integer> sensorSensitivity;

        public Builder photoResolution(Function1<Iterable<Resolution>, Resolution> selector) {
            photoResolution = selector;
            return this;
        }

        public Builder focusMode(Function1<Iterable<FocusMode>, FocusMode> selector) {
            focusMode = selector;
            return this;
        }

        public Builder flash(Function1<Iterable<Flash>, Flash> selector) {
            flashMode = selector;
            return this;
        }

        public Builder previewFpsRange(Function1<Iterable<FpsRange>, FpsRange> selector) {
            previewFpsRange = selector;
            return this;
        }

        public Builder sensorSensitivity(Function1<Iterable<Integer>, Integer> selector) {
            sensorSensitivity = selector;
            return this;
        }

        public CameraConfiguration build() {
            return new CameraConfiguration(this);
        }
    }
}
