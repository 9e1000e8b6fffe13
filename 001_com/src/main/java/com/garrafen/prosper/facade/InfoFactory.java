package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Persistent;

public interface InfoFactory<P extends Persistent, I extends PersistentInfo> {
	I createInfo(P persistent);
}
