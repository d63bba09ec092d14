package pl.elsano.kilometrowka.providers;

import androidx.core.content.FileProvider;

/**
 * Generic empty FileProvider.
 */
public class GenericFileProvider extends FileProvider {}
