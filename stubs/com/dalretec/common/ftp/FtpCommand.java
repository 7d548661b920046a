// Stand-in for the hosting gateway's FtpCommand: the FTP commands of RFC 959 and RFC 3659.
package com.dalretec.common.ftp;

/**
 * Each command carries a description and two flags; every command that requires an argument also
 * accepts one, and LIST, NLST, STAT, HELP, MLST and MLSD accept one without requiring it.
 */
public enum FtpCommand {
    USER("User name", true, true),
    PASS("Password", true, true),
    ACCT("Account", true, true),
    CWD("Change working directory", true, true),
    CDUP("Change to parent directory", false, false),
    SMNT("Structure mount", true, true),
    QUIT("Logout", false, false),
    REIN("Reinitialize", false, false),
    PORT("Data port", true, true),
    PASV("Passive mode", false, false),
    TYPE("Representation type", true, true),
    STRU("File structure", true, true),
    MODE("Transfer mode", true, true),
    RETR("Retrieve a file", true, true),
    STOR("Store a file", true, true),
    STOU("Store a file with a unique name", false, false),
    APPE("Append to a file", true, true),
    ALLO("Allocate storage", true, true),
    REST("Restart transfer at a marker", true, true),
    RNFR("Rename from", true, true),
    RNTO("Rename to", true, true),
    ABOR("Abort transfer", false, false),
    DELE("Delete a file", true, true),
    RMD("Remove a directory", true, true),
    MKD("Make a directory", true, true),
    PWD("Print working directory", false, false),
    LIST("List files", false, true),
    NLST("List file names", false, true),
    SITE("Site-specific command", true, true),
    SYST("System type", false, false),
    STAT("Status", false, true),
    HELP("Help", false, true),
    NOOP("No operation", false, false),
    MDTM("File modification time", true, true),
    SIZE("Size of a file", true, true),
    MLST("Machine-readable listing of one object", false, true),
    MLSD("Machine-readable listing of a directory", false, true);

    private final String description;
    private final boolean argumentRequired;
    private final boolean argumentAccepted;

    FtpCommand(String description, boolean argumentRequired, boolean argumentAccepted) {
        this.description = description;
        this.argumentRequired = argumentRequired;
        this.argumentAccepted = argumentAccepted;
    }

    public String getDescription() {
        return description;
    }

    public boolean isArgumentRequired() {
        return argumentRequired;
    }

    public boolean isArgumentAccepted() {
        return argumentAccepted;
    }
}
