package com.media.player.ui.model;

/**
 * Marks a failed request when it stands first in a result list.
 */
public class ErrorResponse {
}
