# flow modules of the template
