package app.viewmodel;

import app.entity.RelatedPostEntity;

import q3.f0_2;

/**
 * Boundary callback for related posts; neither event does anything.
 */
public final class PagedCallback extends f0_2.a_2 {
    @Override
    public final void a(Object item) {
        RelatedPostEntity entity = (RelatedPostEntity) item;
    }

    @Override
    public final void b() {
    }
}
