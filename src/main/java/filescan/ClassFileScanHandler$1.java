package filescan;
