# projects of the template
