#!/usr/bin/env python3
"""Writes README.md's section "Left out of the build" from build-exclude.txt (path  # reason)."""
import re
lines = [l.rstrip() for l in open('build-exclude.txt') if l.strip()]
items = []
for l in lines:
    path, _, reason = l.partition('#')
    items.append(f"- `src/main/java/{path.strip()}`: {reason.strip() or 'not in the build yet'}")
body = '\n'.join(items) if items else '(none)'
readme = open('README.md').read()
start, end = '<!-- excluded:start -->', '<!-- excluded:end -->'
readme = re.sub(re.escape(start) + '.*?' + re.escape(end), lambda m: f"{start}\n{len(items)} files.\n\n{body}\n{end}", readme, flags=re.S)
open('README.md', 'w').write(readme)
