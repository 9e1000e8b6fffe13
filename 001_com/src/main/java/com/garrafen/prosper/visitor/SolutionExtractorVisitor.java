/*
 * Gathers every IdMigration the visitor meets into a list, then returns them newest-first with
 * duplicates dropped.
 */
package com.garrafen.prosper.visitor;

import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.solution.IdMigration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Extracts all possible solutions of an entity
 *
 */
public class SolutionExtractorVisitor extends EmptyPersistentVisitor {

	private Set<Persistent> solutions = new LinkedHashSet<>();
	private List<Persistent> listSolutions = new ArrayList<>();
	
	public Set<Persistent> getSolutions() {
		solutions.clear();
		// Rebuilding from the list in reverse keeps each duplicate at its last-visited position.
		// For example, visits A, B, A give the set [A, B].
		for (int i = listSolutions.size() - 1; i >= 0; i--) {
			solutions.add(listSolutions.get(i));
		}
		return solutions;
	}

	@Override
	public void visit(IdMigration idMigration) {
		listSolutions.add(idMigration);
	}

	
}
