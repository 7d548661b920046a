/*
 * Validation result whose preview text is produced lazily by a supplier, only when the preview is
 * read.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import java.util.function.Supplier;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class DateTimeValidatorResultDTO
{
    @Getter
    private final boolean valid;

    private final Supplier<String> previewSupplier;

    /**
     * An invalid result returns null without calling the supplier, so the supplier may be null
     * when valid is false.
     */
    public String getPreview()
    {
        return valid ? previewSupplier.get() : null; // return preview only when valid
    }
}
