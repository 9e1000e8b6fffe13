-- run at every start by DefaultUpgradeManager: the versions of the upgrades done
CREATE TABLE IF NOT EXISTS upgrade_record (artifact VARCHAR(64) PRIMARY KEY)
