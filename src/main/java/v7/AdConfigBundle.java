package v7;

import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import m7.AdConfiguration;

public class AdConfigBundle {
    /**
     * Accepts both arguments and keeps neither.
     */
    public AdConfigBundle(@RecentlyNonNull AdConfiguration cfg,
                          @RecentlyNonNull Bundle config) {}
}
