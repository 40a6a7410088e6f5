package com.cydelin.dolphins.jigsaw.puzzle.enums;

/**
 * The saved state of one puzzle, stored by name in SharedPreferences under the puzzle's asset path.
 */
public enum PuzzleGameState {
    NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
}
