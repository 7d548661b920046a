// Stand-in for the hosting gateway's JsonSchemaVersion: the JSON Schema drafts that can be checked.
package com.dalretec.json;

public enum JsonSchemaVersion {
    DRAFT_V4,
    DRAFT_V6,
    DRAFT_V7,
    DRAFT_2019_09,
    DRAFT_2020_12
}
