package com.eg.cli;

import java.util.ArrayList;

/**
 * One account's entries as CLIConfigInfo.getCredentials reads them: key, value, key, value...
 */
public class Credentials extends ArrayList {
}
